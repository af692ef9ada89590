/*
 * Shows one ringtone: a web page about it loads in a WebView, and four buttons fetch the MP3 into
 * the app's external Ringtones folder and then play it, share it to WhatsApp, make it the phone's
 * default ringtone, or assign it to one chosen contact. Each button starts an AsyncTask. Its
 * doInBackground downloads the file only when no copy of that name exists, and its onPostExecute
 * acts on the result or shows a failure dialog. On Android 6.0 and later the two set actions need
 * the write-settings permission, and pendingAction carries that request across the trip to system
 * settings so onResume can finish it. Assigning to a contact runs through SetOneRingtoneTask, then
 * pickContact, then onActivityResult, which share assignedRingtoneUri.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Holds the state shared by the inner tasks and dialogs; the non-static tasks read and write these
 * fields directly, so each task works on the activity instance that started it.
 */
public class player extends AppCompatActivity implements View.OnClickListener {

    public AdView adView;
    /**
     * ringtoneName is the key for everything: onCreate builds mp3Url and pageUrl from it, and
     * every task names the local file ringtoneName + ".mp3", so the same name always maps to the
     * same cached file.
     */
    String pageUrl="";String mp3Url=""; String ringtoneName="";
    /**
     * Set once in onCreate; PlayRingtoneTask uses it to choose between the in-app MediaPlayer and
     * handing the file to another app.
     */
    public boolean hasGooglePlayMusic;
    /**
     * Only one popup window is tracked, so a second popup opened by page script replaces the
     * references to the first one in these fields.
     */
    private WebView webView, popupWebView;
    private AlertDialog popupDialog;
    /**
     * Assigned in onCreate before the page is loaded, so PopupChromeClient, which only runs once
     * the page opens a window, sees a non-null context.
     */
    private Context appContext;
    /**
     * At most one player exists; it is stopped and released before each new playback, on back
     * press and in onDestroy, and then set to null so the null checks stay valid.
     */
    MediaPlayer mediaPlayer;
    /**
     * Written by SetOneRingtoneTask from the URI returned by the media store insert and read by
     * onActivityResult; it stays empty until an insert succeeds.
     */
    String assignedRingtoneUri="";
    /**
     * Example trace: tapping Set One without permission sets 1 and opens settings; if the user
     * grants it and returns, onResume sees 1, switches to 2 and runs the task. The value is never
     * reset to 0 here, so later resumes with 2 or 10 return quietly until another tap sets 1 or
     * 100.
     */
    int pendingAction=0;//0: none, 1: set-one waiting for permission, 2: set-one started, 100: set-all waiting for permission, 10: set-all started

    /**
     * Lets page script open new windows, which the main WebView allows through
     * setSupportMultipleWindows and setJavaScriptCanOpenWindowsAutomatically in onCreate.
     */
    class PopupChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {

            // Each new window gets a fresh WebView that is configured like the main one and uses
            // the same client classes, so a popup can itself open further popups.
            popupWebView = new WebView(appContext);
            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.setHorizontalScrollBarEnabled(false);
            popupWebView.setWebViewClient(new SslIgnoringWebViewClient());
            popupWebView.setWebChromeClient(new PopupChromeClient());
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setSavePassword(true);
            popupWebView.getSettings().setSaveFormData(true);

            popupDialog = new AlertDialog.Builder(player.this).create();
            popupDialog.setTitle("");
            popupDialog.setView(popupWebView);
            popupDialog.show();
            // An AlertDialog with no text field of its own keeps the soft keyboard away through
            // these flags; clearing them lets input fields inside the popup page receive typing.
            popupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(popupWebView, true);
            }

            // The WebView handshake: the new view must be put into the transport carried by
            // resultMsg and the message sent, or the page's window request gets no target.
            final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();
            // Returning true tells the WebView that a window was created and handed over through
            // resultMsg.
            return true;
        }

        @Override
        public void onCloseWindow(final WebView window) {
            // Each step is wrapped on its own so that a failed destroy still lets the dialog be
            // dismissed; if no popup was ever created, the null access is caught and ignored.
            try {
                popupWebView.destroy();
            } catch (Exception ex) { }
            try {
                popupDialog.dismiss();
            } catch (Exception ex) { }
        }
    }
    /**
     * Used for both the main and popup WebViews; on an SSL error it only writes a log line and
     * makes no call on the handler.
     */
    private class SslIgnoringWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            Log.d("onReceivedSslError", "onReceivedSslError");
        }
    }
    /**
     * Created lazily on first use and then reused by every task, so all tasks share one dialog.
     */
    ProgressDialog progressDialog = null;
    /**
     * Not cancelable, so the user cannot dismiss it while a task runs; it is hidden by each task's
     * onPostExecute, by back press and by onDestroy.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Safe to call when the dialog was never created or is already hidden; both checks guard that.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == 73) {
            if(resultCode==android.app.Activity.RESULT_OK) {
                try {
                    // The picked contact URI ends in the contact row id, and that last segment is
                    // reused below as RAW_CONTACT_ID.
                    Uri contactData = data.getData();
                    String lastPathSegment = contactData.getLastPathSegment();
                    String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER};
                    Cursor c = getContentResolver().query(contactData, projection, null, null, null);
                    // Assumes the picker returned exactly one row; an empty cursor or a missing
                    // column throws, and the catch below turns it into a toast.
                    c.moveToFirst();
                    String contactId = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String contactNumName = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                    // The update targets the contact through its Contacts URI built from the
                    // queried _ID, not through the URI the picker returned.
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
                    c.close();

                    ContentValues values = new ContentValues();
                    // Stores the media store URI saved by SetOneRingtoneTask; if that task never
                    // reached a successful insert, the value written is the empty initial string.
                    values.put(ContactsContract.RawContacts.CUSTOM_RINGTONE, assignedRingtoneUri);
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, lastPathSegment);
                    getContentResolver().update(uri, values, null, null);
                    Toast.makeText(player.this, "Ringtone assigned to: " + contactNumName, Toast.LENGTH_LONG).show();
                } catch (Exception ex){
                    Toast.makeText(player.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        hideProgressDialog();
        if (mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        super.onBackPressed();
    }
    @Override
    public void onClick(final View v) {
        Log.d("CREATION",mp3Url);
        switch(v.getId()) {

            case R.id.button_set_one:
                // The two version checks are separate ifs, not if/else, but their conditions are
                // mutually exclusive, so exactly one branch runs per tap.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // Setting a ringtone needs the write-settings permission on Android 6.0 and
                    // later; with it the task starts at once.
                    if (Settings.System.canWrite(this)) {
                        new SetOneRingtoneTask().execute(mp3Url,ringtoneName);
                    } else {
                        // Remembers which action to resume; onResume checks the permission again
                        // when the user comes back from the settings screen.
                        pendingAction=1;
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Opens the system write-settings page for this package; the result is not
                        // handled in onActivityResult, because the follow-up happens in onResume.
                        this.startActivityForResult(intent, 200);
                    }
                }
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    new SetOneRingtoneTask().execute(mp3Url,ringtoneName);
                }
                break;
            case R.id.button_set:
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        new SetAllRingtonesTask().execute(mp3Url,ringtoneName);
                    } else {
                        pendingAction=100;
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        this.startActivityForResult(intent, 200);
                    }
                }
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    new SetAllRingtonesTask().execute(mp3Url,ringtoneName);
                }
                break;
            case R.id.button_play:
                // Playing and sharing need no settings permission, so they start right away on
                // every version.
                new PlayRingtoneTask().execute(mp3Url, ringtoneName);
                break;

            case R.id.button_share:
                new ShareRingtoneTask().execute(mp3Url, ringtoneName);
                break;

        }
    }
    /**
     * Opens the system contact picker; the chosen contact comes back through onActivityResult
     * under request code 73.
     */
    public void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(intent, 73);
    }

    //Play ringtone---------------------------------------------------------------------------------
    private class PlayRingtoneTask extends AsyncTask<String, Void, Void> {
        /**
         * fileReady turns true only when the MP3 exists after the download step; an IOException
         * leaves it false, and onPostExecute then shows the failure dialog.
         */
        String status = "";
        File ringtoneFile;
        boolean fileReady = false;
        @Override
        public Void doInBackground(String... params) {
            String url = params[0];
            String name = params[1];

            try {
                // The app-specific external Ringtones folder, so no storage permission is needed;
                // the File rebuilt from its absolute path refers to the same folder.
                File rootDir = getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
                File musicDir = new File(rootDir.getAbsolutePath());
                if (!musicDir.exists()) {
                    musicDir.mkdirs();
                    // Marks the folder executable for every user, so other apps can traverse into
                    // it when the file is handed to them.
                    musicDir.setExecutable(true, false);//executable by all users
                }
                URL u = new URL(url);
                File mp3file = new File(musicDir, name + ".mp3");
                // An existing file of this name is reused without any network call, so a second
                // tap on the same ringtone works from disk.
                if(!mp3file.exists()) {
                    InputStream is = u.openConnection().getInputStream();
                    BufferedInputStream bufferedInputStreamIn = new BufferedInputStream(is);
                    // The whole body is collected in memory before the file is created, so the
                    // file appears only after a full read; with a 50-byte buffer a 120-byte body
                    // takes reads of 50, 50 and 20, then -1 ends the loop.
                    ByteArrayOutputStream bufferedOutputStreamOut = new ByteArrayOutputStream();
                    byte buf[] = new byte[50];
                    int bytesRead;
                    while ((bytesRead = bufferedInputStreamIn.read(buf, 0, buf.length)) != -1) {
                        bufferedOutputStreamOut.write(buf, 0, bytesRead);
                    }
                    FileOutputStream fromUrlOut = new FileOutputStream(mp3file);
                    fromUrlOut.write(bufferedOutputStreamOut.toByteArray());
                    fromUrlOut.close();
                    mp3file.setReadable(true, false);//Indicate that the file is readable to all users
                }

                ringtoneFile = new File(musicDir, name + ".mp3");
                // Checked again here rather than inferred from the branch above, so both the
                // cached and the freshly written cases set fileReady the same way.
                fileReady = ringtoneFile.exists();

            } catch (IOException e) {
                Log.d("DownloadManager", "Error: " + e);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            // Skips all UI work once the activity is closing; in that case onDestroy hides the
            // progress dialog.
            if(isFinishing()) return;
            hideProgressDialog();
            // The authority must match a FileProvider registered for this app, or getUriForFile
            // throws; a content URI is used so other apps can read the file through a grant.
            final Uri uri = fileReady ? FileProvider.getUriForFile(player.this, "com.allania.ringtones.app.tunefry.ringtone.fileprovider", ringtoneFile) : null;
            // Decision table: file present and no Google Play Music means play in-app; file
            // missing means the failure dialog; file present with Google Play Music means hand off
            // through a view intent.
            if (!fileReady || !hasGooglePlayMusic) {//use mediaplayer if no GooglePlayMusic OR ringtone.mp3 is missing for some reason
                if (fileReady && !hasGooglePlayMusic) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        // If the source cannot be set or the player cannot be prepared, the method
                        // returns early: nothing plays, no message appears, and
                        // super.onPostExecute is skipped.
                        mediaPlayer.setDataSource(getApplicationContext(), uri);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    mediaPlayer.start();
                } else {
                    // Commits with state loss allowed because the task can finish after the
                    // activity has saved its state, when a plain commit throws.
                    if(!isFinishing()) {
                        NoInternetDialog mNoInternetDialog = new NoInternetDialog();
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.add(mNoInternetDialog, "MyDialogFragmentTag");
                        ft.commitAllowingStateLoss();
                    }
                }
            } else {//use GooglePlayMusic to play rington.mp3
                // The intent names no package, so any app that accepts this action and type may
                // open it; the flags grant that app access to the content URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setDataAndType(uri, "audio/mime");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    // When no app resolves, nothing is started and no message is shown; the catch
                    // handles an app that disappears between the check and the start.
                    if (intent.resolveActivity(getPackageManager()) != null) {//if user just uninstalled Google Play Music, this attempt to start intent will crash.  so check first.
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException ex) {
                    Toast mToast = Toast.makeText(getApplicationContext(),"Please re-install or activate \"Google Play Music app\"!", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    mToast.show();
                }
            }
            super.onPostExecute(v);

        }
        /**
         * Runs on the UI thread before the download; stopping the old player here keeps repeated
         * taps from playing two sounds at once.
         */
        protected void onPreExecute() {
            showProgressDialog();
            if (mediaPlayer!=null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer=null;
            }
            super.onPreExecute();
        }
    }
    //Share ringtone---------------------------------------------------------------------------------
    public class ShareRingtoneTask extends AsyncTask<String, Void, Void> {
        String status = "";
        File ringtoneFile;
        boolean fileReady = false;
        @Override
        public Void doInBackground(String... params) {
            String url = params[0];
            String name = params[1];

            try {
                File rootDir = getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
                File musicDir = new File(rootDir.getAbsolutePath());
                if (!musicDir.exists()) {
                    musicDir.mkdirs();
                    musicDir.setExecutable(true, false);//executable by all users
                }
                URL u = new URL(url);
                File mp3file = new File(musicDir, name + ".mp3");
                if(!mp3file.exists()) {
                    InputStream is = u.openConnection().getInputStream();
                    BufferedInputStream bufferedInputStreamIn = new BufferedInputStream(is);
                    ByteArrayOutputStream bufferedOutputStreamOut = new ByteArrayOutputStream();
                    byte buf[] = new byte[50];
                    int bytesRead;
                    while ((bytesRead = bufferedInputStreamIn.read(buf, 0, buf.length)) != -1) {
                        bufferedOutputStreamOut.write(buf, 0, bytesRead);
                    }
                    FileOutputStream fromUrlOut = new FileOutputStream(mp3file);
                    fromUrlOut.write(bufferedOutputStreamOut.toByteArray());
                    fromUrlOut.close();
                    mp3file.setReadable(true, false);//Indicate that the file is readable to all users
                }

                ringtoneFile = new File(musicDir, name + ".mp3");
                fileReady = ringtoneFile.exists();

            } catch (IOException e) {
                Log.d("DownloadManager", "Error: " + e);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            if(isFinishing()) return;
            hideProgressDialog();

            if(fileReady) {
                final Uri uri = FileProvider.getUriForFile(player.this, "com.allania.ringtones.app.tunefry.ringtone.fileprovider", ringtoneFile);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                // Pinning the package limits the share to WhatsApp; if it does not resolve, the
                // missing-app dialog appears instead of a chooser.
                shareIntent.setPackage("com.whatsapp");
                shareIntent.setType("audio/*");
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    if (shareIntent.resolveActivity(getPackageManager()) != null) {//if user just uninstalled WhatsApp, this attempt to start intent will crash.  so check first.
                        startActivity(shareIntent);
                    } else {
                        WhatsAppMissingDialog mWhatsAppMissingDialog = new WhatsAppMissingDialog();
                        FragmentManager fm = getSupportFragmentManager();
                        fm.beginTransaction().add(mWhatsAppMissingDialog, "MyDialogFragmentTag").commitAllowingStateLoss();
                    }
                } catch (android.content.ActivityNotFoundException ex) {
                    WhatsAppMissingDialog mWhatsAppMissingDialog = new WhatsAppMissingDialog();
                    FragmentManager fm = getSupportFragmentManager();
                    fm.beginTransaction().add(mWhatsAppMissingDialog, "MyDialogFragmentTag").commitAllowingStateLoss();
                }
            }
            else
            {
                // Reached whenever the file is missing after the download step, whatever the cause
                // of the failure, because that is the only outcome the task records.
                if(!isFinishing()) {
                    NoInternetDialog mNoInternetDialog = new NoInternetDialog();
                    FragmentManager fm = getSupportFragmentManager();
                    fm.beginTransaction().add(mNoInternetDialog, "MyDialogFragmentTag").commitAllowingStateLoss();
                }
            }

            super.onPostExecute(v);

        }
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }
    }
    //Set ringtone one to contact---------------------------------------------------------------------------------
    private class SetOneRingtoneTask extends AsyncTask<String, Void, Void> {
        String status = "";
        /**
         * Title of the current default ringtone, used to refuse assigning the ringtone that is
         * already the default.
         */
        String currentRingtoneTitle;
        boolean saved = false;
        File ringtoneFile;
        /**
         * Shadows the activity field of the same name; both hold the name passed from onClick or
         * onResume, which comes from the activity field.
         */
        String ringtoneName;
        @Override
        protected Void doInBackground(String... params) {

            // Looks up the current default ringtone before the download, so the comparison below
            // uses the state at the time of the tap.
            Uri currRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(),RingtoneManager.TYPE_RINGTONE);
            Ringtone mRingtone = RingtoneManager.getRingtone(getApplicationContext(), currRingtoneUri);
            currentRingtoneTitle = mRingtone.getTitle(getApplicationContext());
            String url = params[0];
            ringtoneName = params[1];
            System.out.println("paramsss: " + url +"  "+ ringtoneName);
            try {
                File rootDir = getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
                File musicDir = new File(rootDir.getAbsolutePath());
                if (!musicDir.exists()) {
                    musicDir.mkdirs();
                    musicDir.setExecutable(true, false);
                }
                URL u = new URL(url);
                File mp3file = new File(musicDir, ringtoneName + ".mp3");
                if(!mp3file.exists()) {
                    InputStream is = u.openConnection().getInputStream();
                    BufferedInputStream bufferedInputStreamIn = new BufferedInputStream(is);
                    ByteArrayOutputStream bufferedOutputStreamOut = new ByteArrayOutputStream();
                    byte buf[] = new byte[50];
                    int bytesRead;
                    while ((bytesRead = bufferedInputStreamIn.read(buf, 0, buf.length)) != -1) {
                        bufferedOutputStreamOut.write(buf, 0, bytesRead);
                    }
                    FileOutputStream fromUrlOut = new FileOutputStream(mp3file);
                    fromUrlOut.write(bufferedOutputStreamOut.toByteArray());
                    fromUrlOut.close();
                    mp3file.setReadable(true, false);//Indicate that the file is readable to all users
                }
                ringtoneFile= new File(musicDir, ringtoneName + ".mp3");
                saved=ringtoneFile.exists();
                if (saved) {//check if selected ringtone is same as old rington (which would mean user didn't assign new ringtone)
                    // Example: if the default ringtone's title is "Bells" and this name is
                    // "Bells", the explanatory dialog is shown and the method stops; saved stays
                    // true, but onPostExecute's title check then skips the picker.
                    if (currentRingtoneTitle.equals(ringtoneName)) {
                        DefaultRingtoneDialog mDefaultRingtoneDialog = new DefaultRingtoneDialog();
                        FragmentManager fm = getSupportFragmentManager();
                        fm.beginTransaction().add(mDefaultRingtoneDialog, "MyDialogFragmentTag").commitAllowingStateLoss();
                        return null;
                    }

                    // Deletes any row for the same file path before inserting, so repeated
                    // assignments of one file do not pile up rows; a failure here is logged and
                    // the insert still goes ahead.
                    try {//remove previous media store entry for this file
                        Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + ringtoneFile.getAbsolutePath() + "\"", null);
                    }catch(Throwable ex){
                        Log.d("Deleter", "Error in deleting file");
                    }

                    ContentValues values = new ContentValues();
                    values.put (MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                    // The title comes from the activity field, which holds the same value as this
                    // task's ringtoneName.
                    values.put(MediaStore.MediaColumns.TITLE, player.this.ringtoneName);
                    // SIZE and DURATION are fixed constants, not read from the downloaded file.
                    values.put(MediaStore.MediaColumns.SIZE, 215454);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.Audio.Media.ARTIST, "SuperTones");
                    values.put(MediaStore.Audio.Media.DURATION, 33000);
                    // Flags the row as a ringtone only, so it is listed among ringtones and not
                    // among notification, alarm or music sounds.
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                    Uri newUri = getContentResolver().insert(uri, values);
                    // A refused insert clears saved, so onPostExecute does not open the contact
                    // picker for a ringtone that has no URI.
                    if (newUri == null) {//the media store refused the row
                        saved = false;
                        getSupportFragmentManager().beginTransaction().add(new category.ErrorDialogFragment(), "MyDialogFragmentTag").commitAllowingStateLoss();
                        return null;
                    }
                    // This URI is what onActivityResult later writes into the contact's custom
                    // ringtone.
                    assignedRingtoneUri = newUri.toString();
                } else {
                    category.ErrorDialogFragment mDownloadFailedDialog = new category.ErrorDialogFragment();
                    FragmentManager fm = getSupportFragmentManager();
                    fm.beginTransaction().add(mDownloadFailedDialog, "MyDialogFragmentTag").commitAllowingStateLoss();
                }
            } catch (IOException ex) {
                Log.d("DownloadManager", "Error: "+ex);
                getSupportFragmentManager().beginTransaction().add(new category.ErrorDialogFragment(), "MyDialogFragmentTag").commitAllowingStateLoss();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            if(isFinishing()) return;
            hideProgressDialog();

            if(saved && !currentRingtoneTitle.equals(ringtoneName)) {
                pickContact();
            }
            super.onPostExecute(v);

        }
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }


    }

    //Set all ringtones task---------------------------------------------------------------------------------
    private class SetAllRingtonesTask extends AsyncTask<String, Void, Void> {
        String status = "";
        boolean saved = false;
        File ringtoneFile;
        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            String name = params[1];

            try {
                File rootDir = getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
                File musicDir = new File(rootDir.getAbsolutePath());
                if (!musicDir.exists()) {
                    musicDir.mkdirs();
                    musicDir.setExecutable(true, false);//executable by all users
                }
                URL u = new URL(url);
                File mp3file = new File(musicDir, name + ".mp3");
                if(!mp3file.exists()) {
                    InputStream is = u.openConnection().getInputStream();
                    BufferedInputStream bufferedInputStreamIn = new BufferedInputStream(is);
                    ByteArrayOutputStream bufferedOutputStreamOut = new ByteArrayOutputStream();
                    byte buf[] = new byte[50];
                    int bytesRead;
                    while ((bytesRead = bufferedInputStreamIn.read(buf, 0, buf.length)) != -1) {
                        bufferedOutputStreamOut.write(buf, 0, bytesRead);
                    }
                    FileOutputStream fromUrlOut = new FileOutputStream(mp3file);
                    fromUrlOut.write(bufferedOutputStreamOut.toByteArray());
                    fromUrlOut.close();
                    mp3file.setReadable(true, false);//Indicate that the file is readable to all users
                }
                ringtoneFile= new File(musicDir, name + ".mp3");
                saved=ringtoneFile.exists();
                // The delete only runs when the file exists, but the insert below runs in both
                // cases; status becomes "Success" only when the insert returns a row.
                if (saved) {
                    try {//remove previous media store entry for this file
                        Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + ringtoneFile.getAbsolutePath() + "\"", null);
                    }catch(Throwable ex){
                        Log.d("Deleter", "Error in deleting file");
                    }
                }

                ContentValues values = new ContentValues();
                values.put (MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, name);
                values.put(MediaStore.MediaColumns.SIZE, 215454);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, "SuperTones");
                values.put(MediaStore.Audio.Media.DURATION, 33000);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                Uri newUri = getContentResolver().insert(uri, values);
                if (newUri != null) {//the media store may refuse the row
                    // Writes the system default ringtone setting, which is the call that needs the
                    // write-settings permission.
                    RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),RingtoneManager.TYPE_RINGTONE, newUri);

                    status = "Success";
                }

            } catch (IOException ex) {
                Log.d("DownloadManager", "Error: "+ex);
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            if(isFinishing()) return;
            hideProgressDialog();
            FragmentManager fm;
            FragmentTransaction ft;
            // Any status other than "Success", including a refused media store insert, leads to
            // the failure dialog.
            if(status.equals("Success") && !isFinishing()) {//do this only if activity is still in the foreground
                // Create the fragment and show it as a dialog.
                SetSuccessDialog mSetSuccessDialog = new SetSuccessDialog();
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.add(mSetSuccessDialog, "MyDialogFragmentTag");
                ft.commitAllowingStateLoss();
            }else {
                if(!isFinishing()) {//do this only if activity is still in the foreground
                    NoInternetDialog mNoInternetDialog = new NoInternetDialog();
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.add(mNoInternetDialog, "MyDialogFragmentTag");
                    ft.commitAllowingStateLoss();
                }
            }
            super.onPostExecute(v);

        }
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }
    }

    //----------------------------------------------------------------------
    public static class NoInternetDialog extends DialogFragment {
        @Override
        public void onStart() {
            super.onStart();
            AlertDialog d = (AlertDialog) getDialog();
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(Color.RED);//Change buttons color
            positiveButton.setBackgroundColor(Color.BLACK);
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("FAILED");
            builder.setMessage("Please check your Internet connection and try again!");
            builder.setPositiveButton("OK", new PlayerRedirectListener(this));

            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
    //---------------------------------------------------------------------------------------------------------------
    public static class WhatsAppMissingDialog extends DialogFragment {
        @Override
        public void onStart() {
            super.onStart();
            AlertDialog d = (AlertDialog) getDialog();
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(Color.RED);//Change buttons color
            positiveButton.setBackgroundColor(Color.BLACK);
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("FAILED");
            builder.setMessage("Please install Whatsapp and try again!");
            builder.setPositiveButton("OK", new PlayerErrorRedirectListener(this));

            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
    //---------------------------------------------------------------------------------------------------------------
    public static class DefaultRingtoneDialog extends DialogFragment {
        @Override
        public void onStart() {
            super.onStart();
            AlertDialog d = (AlertDialog) getDialog();
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(Color.RED);//Change buttons color
            positiveButton.setBackgroundColor(Color.BLACK);
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Add action buttons
            builder.setTitle("FAILED");
            builder.setMessage("This is your default ringtone currently.  If you want to assign this only to a special person, you must first select another ringtone as default using SET ALL!");
            builder.setPositiveButton("OK", new PlayerDismissListener(this));

            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
    //---------------------------------------------------------------------------------------------------------------
    public static class SetSuccessDialog extends DialogFragment {
        @Override
        public void onStart() {
            super.onStart();
            AlertDialog d = (AlertDialog) getDialog();
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(Color.GREEN);//Change buttons color
            positiveButton.setBackgroundColor(Color.BLACK);
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Add action buttons
            builder.setTitle("SUCCESS");
            builder.setMessage("Ringtone is set on your phone.  Enjoy!");
            builder.setPositiveButton("OK", new PlayerDialogDismissListener(this));

            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
    //---------------------------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        // Runs on the first start and on every return from settings; only the two waiting states
        // (1 and 100) do any work.
        super.onResume();

        // Example: the user returns from settings without granting; canWrite is still false,
        // nothing returns early, and the toast below asks again while pendingAction stays 1.
        if(pendingAction==1) {//if pending REQUETS
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {//if pending request has been granted
                    // Moving to 2 before starting the task keeps a later resume from running it a
                    // second time.
                    pendingAction=2;
                    new SetOneRingtoneTask().execute(mp3Url,ringtoneName);
                    return;
                }
            } else {
                // Below Android 6.0 the permission flow is never started, so a waiting state here
                // has nothing to resume.
                return;
            }
        }else if(pendingAction==100) {//if pending REQUETS
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {//if pending request has been granted
                    pendingAction=10;
                    new SetAllRingtonesTask().execute(mp3Url,ringtoneName);
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }
        // Reached only when a set action is still waiting and the permission has not been granted.
        Toast mToast = Toast.makeText(getApplicationContext(),"Please grant permission (one time only)", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        mToast.show();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        hideProgressDialog();
        if (mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        //Ad Mob
        adView=this.findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        //-----------------------------------------------
        ringtoneName = this.getIntent().getExtras().getString("name");
        // The name is joined into both URLs without encoding, so it must already be a valid path
        // segment.
        mp3Url =  "http://media.example/SuperTones/STones/" + ringtoneName + ".mp3";
        pageUrl = "http://tones.example/" + ringtoneName;
        hasGooglePlayMusic  = AppChecker.isAppEnabled("com.google.android.music", getApplicationContext().getPackageManager());

        getSupportActionBar().hide();

        // Keeps the screen on for as long as this activity is in front.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//Screen won't turn off due to inactivity
        //---------------------------------------------
        webView = findViewById(R.id.mainWebView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with the line above, lets page script open windows, which PopupChromeClient
        // turns into dialogs.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webView.setWebViewClient(new SslIgnoringWebViewClient());
        webView.setWebChromeClient(new PopupChromeClient());

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // Set before loadUrl, so any popup the page opens has a context to build its WebView with.
        appContext = this.getApplicationContext();

        webView.loadUrl(pageUrl);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD ) {
            // Replaces the UI thread's StrictMode policy with one that permits everything, so disk
            // or network calls made on that thread raise no StrictMode penalty.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Every button routes to onClick, which tells them apart by view id.
        final Button btnPlay = this.findViewById(R.id.button_play);
        btnPlay.setOnClickListener(this);

        final Button btnSet = this.findViewById(R.id.button_set);
        btnSet.setOnClickListener(this);

        final Button btnSetOne = this.findViewById(R.id.button_set_one);
        btnSetOne.setOnClickListener(this);

        final Button btnShare = this.findViewById(R.id.button_share);
        btnShare.setOnClickListener(this);
    }



}
