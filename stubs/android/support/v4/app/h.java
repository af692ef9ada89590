// Stand-in for the shrunk support library's dialog fragment (h): hands on to android.app.DialogFragment.
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

public class h extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return n(savedInstanceState);
    }

    public Dialog n(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        O();
    }

    public void O() {
        super.onStart();
    }

    public Dialog ba() {
        return getDialog();
    }

    public Activity d() {
        return getActivity();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a(r manager, String tag) {
        show(manager.manager, tag);
    }
}
