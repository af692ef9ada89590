/*
 * Shows the main grid of tiles and gives each child its own click listener that carries the
 * child's position as the category index.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.GridLayout;

public class GridActivity extends AppCompatActivity {

    GridLayout mainGrid;

    /**
     * Back is swallowed because super is not called, so the user cannot leave this screen with the
     * back key.
     */
    @Override
    public void onBackPressed() {

        //do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_grid);

        mainGrid = findViewById(R.id.mainGrid);

        attachClickListeners(mainGrid);
    }

    private void attachClickListeners(GridLayout mainGrid) {
        for (int i = 0; i < mainGrid.getChildCount(); i++) {
            // The index i becomes the pick extra, so the grid's child order has to match
            // category's switch cases 0 to 10.
            mainGrid.getChildAt(i).setOnClickListener(new GridClickListener(this,i));
        }
    }

}
