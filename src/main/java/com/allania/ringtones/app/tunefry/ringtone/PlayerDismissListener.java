/*
 * Button handler for player.DefaultRingtoneDialog; onClick is empty, so a click only lets the
 * AlertDialog dismiss itself as usual.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.content.DialogInterface;

class PlayerDismissListener implements DialogInterface.OnClickListener {
    final player.DefaultRingtoneDialog dialog;

    PlayerDismissListener(player.DefaultRingtoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
