/*
 * OK-button handler for category's network error dialog that restarts at MainActivity, so the
 * whole startup path runs again instead of retrying the fetch in place.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.content.DialogInterface;
import android.content.Intent;

class RetryDialogListener implements DialogInterface.OnClickListener {
    final category.ErrorDialogFragment dialog;

    RetryDialogListener(category.ErrorDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Intent mainActivity=new Intent(this.dialog.getActivity(),MainActivity.class);
        this.dialog.startActivity(mainActivity);
    }
}
