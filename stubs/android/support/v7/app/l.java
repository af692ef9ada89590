// Stand-in for the shrunk support library's alert dialog (l) and its builder (l.a_2): hands on to android.app.AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class l extends AlertDialog {

    l(Context context) {
        super(context);
    }

    public Button b(int whichButton) {
        return getButton(whichButton);
    }

    public void a(View view) {
        setView(view);
    }

    public static class a_2 {
        private final Context context;
        private CharSequence title, message, positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 b(CharSequence title) {
            this.title = title;
            return this;
        }

        public a_2 a(CharSequence message) {
            this.message = message;
            return this;
        }

        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public l a() {
            l dialog = new l(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            return dialog;
        }
    }
}
