package com.allania.ringtones.app.tunefry.ringtone;

import android.content.DialogInterface;

class PlayerDismissListener implements DialogInterface.OnClickListener {
    final com.allania.ringtones.app.tunefry.ringtone.player.DefaultRingtoneDialog dialog;

    PlayerDismissListener(com.allania.ringtones.app.tunefry.ringtone.player.DefaultRingtoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
