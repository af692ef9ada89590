/*
 * Runs the category screen against the local RingtoneServer, where the "pick" extra decides what
 * the screen does: it lists a category's songs, and picks 8 and 9 rate and share the app. The
 * tests cover the song list, search, opening a song's player, a failed fetch with its error
 * dialog, and the ads shown on back.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends ServerTest {

    /**
     * setup() runs create through resume, then idle() delivers what the fetch posted to the main
     * looper, so the list is filled before any assertion.
     */
    static category open(int pick) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), category.class).putExtra("pick", pick);
        category activity = Robolectric.buildActivity(category.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads the adapter's current items, so after filtering it holds only the matches, not every
     * fetched song.
     */
    static List<String> shown(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        return names;
    }

    @Test
    public void browseShowsTheCategorysSongs() {
        category activity = open(1);

        // The names and their order are exactly what the server sends for pick 1.
        assertEquals(Arrays.asList("FirstGlance", "MoonlitWalk", "SweetPromise"), shown(activity.songList));
    }

    @Test
    public void failedFetchShowsTheErrorDialogWhoseOkReturnsToTheStart() {
        // With the server down the fetch fails, and the screen must put up ErrorDialogFragment
        // under the tag "MyDialogFragmentTag", whose OK starts MainActivity.
        server.stop();
        category activity = open(0);

        DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyDialogFragmentTag");
        assertTrue(popup instanceof category.ErrorDialogFragment);
        ((AlertDialog) popup.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFetchThatFailsWhileTheAppIsAwayShowsTheErrorDialogOnReturn() {
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), category.class).putExtra("pick", 0);
        ActivityController<category> controller = Robolectric.buildActivity(category.class, intent).create();
        // The activity is past saveInstanceState before idle() delivers the failure, so the dialog
        // must wait until the screen comes back; committing a fragment at that point would throw
        // IllegalStateException.
        controller.start().resume().pause().stop().saveInstanceState(new Bundle());

        idle();
        controller.restart().resume();

        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("MyDialogFragmentTag") instanceof category.ErrorDialogFragment);
    }

    @Test
    public void searchLeavesTheMatchingSongs() throws Exception {
        final category activity = open(4);

        ((EditText) activity.findViewById(R.id.editText)).setText("Qui");

        // Filtering finishes on another thread, so a single idle() is not enough; "Qui" leaves one
        // song, QuietEvening.
        idleUntil(() -> activity.songList.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("QuietEvening"), shown(activity.songList));
    }

    @Test
    public void tappingASongOpensItsPlayerPage() {
        category activity = open(2);

        // Position 1 is the second row, which is StreetParade for pick 2.
        shadowOf(activity.songList).performItemClick(1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("StreetParade", started.getStringExtra("name"));
        player player = Robolectric.buildActivity(player.class, started).setup().get();
        // The player loads the fixed address plus the song name into its WebView and hides its
        // action bar.
        assertEquals("http://tones.example/StreetParade", shadowOf((android.webkit.WebView) player.findViewById(R.id.mainWebView)).getLastLoadedUrl());
        assertFalse(player.getSupportActionBar().isShowing());
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size()); // the category's banner, then the player's
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheStoresWebPage() {
        // With activity checks on, starting an intent that no installed activity answers throws
        // ActivityNotFoundException, so what is installed decides which link is used.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only a browser is installed, so the market link finds no taker and the web page link
        // opens instead.
        answer("com.android.browser", viewing("http"));
        assertEquals("http://play.google.com/store/apps/details?id=com.allania.ringtones.app.tunefry.ringtone",
                shadowOf(open(8)).getNextStartedActivity().getDataString());

        // Once a store app answers "market", its link wins, even though the browser is still
        // installed.
        answer("com.android.vending", viewing("market"));
        assertEquals("market://details?id=com.allania.ringtones.app.tunefry.ringtone",
                shadowOf(open(8)).getNextStartedActivity().getDataString());
    }

    static IntentFilter viewing(String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        return filter;
    }

    @Test
    public void shareSendsTheStoreLink() {
        // Pick 9 sends the share intent as soon as the screen opens.
        Intent sent = shadowOf(open(9)).getNextStartedActivity();

        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // Only the end is checked because the text starts with other words; the share link is
        // https, while the rate link is http.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=com.allania.ringtones.app.tunefry.ringtone"));
    }

    @Test
    public void backShowsTheLoadedInterstitialAndClosingItLoadsTheNext() {
        category activity = open(3);
        assertEquals("banner loaded", ShadowLog.getLogsForTag("Ads").get(0).msg);

        // Back must show the loaded interstitial, leave a newly loaded one behind, and still
        // finish the screen.
        activity.onBackPressed();

        assertEquals("interstitial shown", ShadowLog.getLogsForTag("Ads").get(1).msg);
        assertTrue(activity.interstitialAd.isLoaded());
        assertTrue(activity.isFinishing());
    }
}
