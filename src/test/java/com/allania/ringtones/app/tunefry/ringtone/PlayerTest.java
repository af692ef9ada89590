/*
 * Drives the player screen against the local RingtoneServer. Play downloads the song once into the
 * app's external Ringtones folder and plays it through its FileProvider address, or hands that
 * address to Google Play Music. Share sends the file to WhatsApp, set makes it the default
 * ringtone after the write-settings grant, and set-one inserts it into the media store and gives
 * it to a picked contact. Failed downloads, refused store rows and the current default each end in
 * a dialog.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends ServerTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void mediaHost() {
        // Every source reports a 1000 ms length and no preparation delay, so any file the player
        // opens counts as playable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowContentResolver.registerProviderInternal("media", null); // records inserts instead of the fake store
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // each test has its own files folder
    }

    /**
     * setup() runs create through resume; the controller is returned so that a test can pause and
     * resume the screen later.
     */
    static ActivityController<player> open(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), player.class).putExtra("name", name);
        return Robolectric.buildActivity(player.class, intent).setup();
    }

    static void press(Activity activity, int button) {
        activity.findViewById(button).performClick();
        idle();
    }

    /**
     * The expected bytes come straight from the server's own files, read relative to the working
     * directory.
     */
    static byte[] served(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/ringtoneserver/mp3/" + name + ".mp3").toPath());
    }

    /**
     * Where the app keeps downloads: "NewDawn" is Ringtones/NewDawn.mp3 under the app's external
     * files folder.
     */
    File ringtoneFile(String name) {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), name + ".mp3");
    }

    static Object dialog(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("MyDialogFragmentTag");
    }

    /**
     * The write-settings grant is modelled as this app-op mode for the app's own uid and package.
     */
    void writeSettings(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Only the first recorded insert is read, and the null "media" provider set in mediaHost is
     * what lets inserts be recorded.
     */
    ContentValues lastInsert() {
        return shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
    }

    @Test
    public void playDownloadsOnceAndPlays() throws Exception {
        player activity = open("NewDawn").get();

        press(activity, R.id.button_play);
        // The file on disk must match the served bytes exactly.
        assertArrayEquals(served("NewDawn"), Files.readAllBytes(ringtoneFile("NewDawn").toPath()));
        assertTrue(activity.mediaPlayer.isPlaying());

        // With the server gone the second press still plays, so the file already on disk is reused
        // with no second download.
        server.stop();
        press(activity, R.id.button_play);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void playOfAFileThatCannotBeOpenedLeavesThePlayerStopped() {
        // The exception is tied to exactly this FileProvider address, so it fires only if the
        // player opens the file through that address.
        Uri uri = FileProvider.getUriForFile(app, "com.allania.ringtones.app.tunefry.ringtone.fileprovider", ringtoneFile("NewDawn"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, uri), new IOException("unreadable"));
        player activity = open("NewDawn").get();

        press(activity, R.id.button_play);

        // The IOException must be caught, leaving the player stopped instead of failing the press.
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void playHandsTheFileToGooglePlayMusicWhereItIsEnabled() throws Exception {
        PackageInfo music = new PackageInfo();
        music.packageName = "com.google.android.music";
        shadowOf(app.getPackageManager()).installPackage(music);
        answer("com.google.android.music", new IntentFilter(Intent.ACTION_VIEW, "audio/*"));
        player activity = open("CityLights").get();

        press(activity, R.id.button_play);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(FileProvider.getUriForFile(app, "com.allania.ringtones.app.tunefry.ringtone.fileprovider", ringtoneFile("CityLights")), view.getData());
    }

    @Test
    public void aFailedDownloadShowsNoInternetWhoseOkReturnsToTheStart() {
        // The server has no file for this name, so the download fails.
        player activity = open("NotOnTheServer").get();

        press(activity, R.id.button_play);

        DialogFragment failed = (DialogFragment) dialog(activity);
        assertTrue(failed instanceof player.NoInternetDialog);
        ((AlertDialog) failed.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheFileToWhatsAppThroughTheFileProvider() throws Exception {
        answer("com.whatsapp", new IntentFilter(Intent.ACTION_SEND, "audio/*"));
        player activity = open("RainDance").get();

        press(activity, R.id.button_share);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // Reading the shared address through the content resolver proves that the file provider
        // serves the downloaded bytes.
        try (InputStream in = app.getContentResolver().openInputStream(sent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(served("RainDance"), in.readAllBytes());
        }
    }

    @Test
    public void shareWithoutWhatsAppSaysSo() {
        // No app answers SEND for audio, so the screen must report that WhatsApp is missing.
        player activity = open("RainDance").get();

        press(activity, R.id.button_share);

        assertTrue(dialog(activity) instanceof player.WhatsAppMissingDialog);
    }

    @Test
    public void setAsRingtoneAsksForTheGrantThenSetsTheDefault() {
        // MODE_ERRORED leaves the app without the write-settings grant.
        writeSettings(AppOpsManager.MODE_ERRORED);
        ActivityController<player> controller = open("DrumStorm");
        player activity = controller.get();

        press(activity, R.id.button_set);
        Intent grant = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        // Coming back without the grant only shows the toast.
        controller.pause().resume();
        assertEquals("Please grant permission (one time only)", ShadowToast.getTextOfLatestToast());

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // With the grant in place, the next resume carries out the set that was waiting.
        controller.pause().resume();
        idle();

        ContentValues values = lastInsert();
        assertEquals(ringtoneFile("DrumStorm").getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("DrumStorm", values.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The new default lives under the internal audio content address.
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).toString()
                .startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString()));
        assertTrue(dialog(activity) instanceof player.SetSuccessDialog);
    }

    @Test
    public void aRowTheMediaStoreRefusesSetsNothingAndSaysSo() {
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() { // a store that refuses every row
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // An existing default ringtone, checked afterwards to make sure it was left as it was.
        String current = "content://media/internal/audio/media/7";
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, current);
        player activity = open("DrumStorm").get();

        press(activity, R.id.button_set);
        assertEquals(current, Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        // A refused row shows the NoInternetDialog.
        assertTrue(dialog(activity) instanceof player.NoInternetDialog);

        press(activity, R.id.button_set_one);
        // Set-one also inserts the row before picking a contact, so with the row refused no picker
        // is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog(activity) instanceof category.ErrorDialogFragment);
    }

    @Test
    public void setForOneContactGivesThePickedContactTheRingtone() {
        // Unlike in the refusal test below, no title row is registered for this default, so
        // set-one goes on to the picker.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/internal/audio/media/7");
        player activity = open("TempleBells").get();

        press(activity, R.id.button_set_one);

        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked contact, id 42, named Amma, with a phone number, is what the resolver returns
        // for this address.
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER));
        row.setResults(new Object[][]{{"42", "Amma", "1"}});
        shadowOf(app.getContentResolver()).setCursor(contact, row);
        // The pick result is handed back directly, as if the contacts app had answered.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));

        String inserted = lastInsert().getAsString(MediaStore.MediaColumns.DATA);
        assertEquals(ringtoneFile("TempleBells").getAbsolutePath(), inserted);
        ContentValues update = shadowOf(app.getContentResolver()).getUpdateStatements().get(0).getContentValues();
        // The contact's custom ringtone must be the address the activity kept in
        // assignedRingtoneUri.
        assertEquals(activity.assignedRingtoneUri, update.getAsString(ContactsContract.RawContacts.CUSTOM_RINGTONE));
        assertEquals("Ringtone assigned to: Amma", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setForOneContactRefusesTheCurrentDefaultRingtone() {
        Uri current = Uri.parse("content://media/internal/audio/media/7");
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, current.toString());
        RoboCursor title = new RoboCursor();
        title.setColumnNames(Arrays.asList(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE));
        // The current default's title equals the song's name, and that is what makes set-one
        // refuse.
        title.setResults(new Object[][]{{7, "TempleBells"}});
        shadowOf(app.getContentResolver()).setCursor(current, title);
        player activity = open("TempleBells").get();

        press(activity, R.id.button_set_one);

        assertTrue(dialog(activity) instanceof player.DefaultRingtoneDialog);
        // Neither the picker nor any other activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setForOneContactSaysWhenTheDownloadFails() {
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/internal/audio/media/7");
        // A failed download in set-one gives the category screen's ErrorDialogFragment, not
        // NoInternetDialog.
        player activity = open("NotOnTheServer").get();

        press(activity, R.id.button_set_one);

        assertTrue(dialog(activity) instanceof category.ErrorDialogFragment);
    }
}
