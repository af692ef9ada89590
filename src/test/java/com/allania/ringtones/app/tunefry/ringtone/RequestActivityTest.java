/*
 * Checks the song request form, which category pick 10 opens. Submit posts the film and song
 * names, with the device's Google account name in "comments", to the local server, which records
 * each post. An empty song name is refused before any post, and a server that is down gives a
 * failure toast and no success dialog.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest extends ServerTest {

    /**
     * Fills both fields, taps submit and idles so that the post's result reaches the screen.
     */
    static RequestActivity request(String filmName, String songName) {
        RequestActivity activity = Robolectric.setupActivity(RequestActivity.class);
        ((EditText) activity.findViewById(R.id.filmName)).setText(filmName);
        ((EditText) activity.findViewById(R.id.songName)).setText(songName);
        activity.findViewById(R.id.button_Submit).performClick();
        idle();
        return activity;
    }

    @Test
    public void theServerKeepsTheRequestWithTheGoogleAccount() {
        assertEquals(RequestActivity.class.getName(),
                shadowOf(CategoryTest.open(10)).getNextStartedActivity().getComponent().getClassName());
        // A Google-type account, whose name is expected in the "comments" field.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("fan@example.com", "com.google"));

        RequestActivity activity = request("Roja", "Kadhal Rojave");

        Map<String, String> kept = server.requests.get(0);
        assertEquals("Roja", kept.get("filmName"));
        assertEquals("Kadhal Rojave", kept.get("songName"));
        assertEquals("fan@example.com", kept.get("comments"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MyDialogFragmentTag") instanceof RequestActivity.SuccessDialogFragment);
    }

    @Test
    public void anEmptySongNameIsNotSent() {
        request("Roja", "");

        assertEquals("Song Name is Mandatory", ShadowToast.getTextOfLatestToast());
        // Nothing reached the server, so the check happens before any network call.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void noServerGivesTheFailureToast() {
        server.stop();

        RequestActivity activity = request("Roja", "Kadhal Rojave");

        assertEquals("System Failed, Please try later", ShadowToast.getTextOfLatestToast());
        // No dialog may appear when the post fails.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MyDialogFragmentTag"));
    }
}
