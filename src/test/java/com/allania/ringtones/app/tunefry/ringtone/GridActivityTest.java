/*
 * Clicks each of the grid's 11 cards and checks that each opens the category screen with the
 * card's index as the "pick" extra.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {

    @Test
    public void eachCardOpensItsCategory() {
        GridActivity activity = Robolectric.setupActivity(GridActivity.class);
        GridLayout grid = activity.findViewById(R.id.mainGrid);
        assertEquals(11, grid.getChildCount());

        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).performClick();
            // getNextStartedActivity takes each intent off the queue, so every click is checked on
            // its own; the fourth card must send pick 3, and -1 means the extra is missing.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(category.class.getName(), started.getComponent().getClassName());
            assertEquals(i, started.getIntExtra("pick", -1));
        }
    }
}
