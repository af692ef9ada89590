/*
 * Button handler for player.WhatsAppMissingDialog that sends the user back to MainActivity, which
 * reruns the cache and permission startup before opening the grid.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.content.DialogInterface;
import android.content.Intent;

class PlayerErrorRedirectListener implements DialogInterface.OnClickListener {
    final player.WhatsAppMissingDialog owner;

    PlayerErrorRedirectListener(player.WhatsAppMissingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent mainActivity=new Intent(owner.getActivity(),MainActivity.class);
        owner.startActivity(mainActivity);
    }
}
