/*
 * Button handler for player.SetSuccessDialog; onClick is empty, so a click only lets the
 * AlertDialog dismiss itself as usual.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.content.DialogInterface;

class PlayerDialogDismissListener implements DialogInterface.OnClickListener {
    final player.SetSuccessDialog dialog;

    PlayerDialogDismissListener(player.SetSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
