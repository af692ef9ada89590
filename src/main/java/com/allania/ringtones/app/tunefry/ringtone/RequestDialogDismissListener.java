/*
 * OK-button handler for the request success dialog; onClick is empty, so a click only dismisses
 * the dialog, which AlertDialog does by itself.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.content.DialogInterface;

class RequestDialogDismissListener implements DialogInterface.OnClickListener {
    final RequestActivity.SuccessDialogFragment dialog;

    RequestDialogDismissListener(RequestActivity.SuccessDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
