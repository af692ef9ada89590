/*
 * Opens the player screen for a tapped song and passes the row's text as the name extra.
 * getItemAtPosition reads through whatever adapter songList currently holds, so the text comes
 * from the row at the tapped position.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SongItemClickListener implements AdapterView.OnItemClickListener {
    final category owner;

    SongItemClickListener(category owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        String selectedSong = owner.songList.getItemAtPosition(position).toString();

        Intent playerActivity = new Intent(owner, player.class);

        playerActivity.putExtra("name",selectedSong);
        owner.startActivity(playerActivity);
    }
}
