/*
 * Opens the category screen for the tile at the stored index, passing the index as the int extra
 * named pick, which category reads with a default of 0.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.content.Intent;
import android.view.View;

class GridClickListener implements View.OnClickListener {
    final GridActivity activity;
    final int index;

    GridClickListener(GridActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        Intent categoryIntent = new Intent(activity, category.class);

        categoryIntent.putExtra("pick",index);
        activity.startActivity(categoryIntent);
    }
}
