/*
 * Screen for one ringtone category, chosen by the pick extra sent from the grid. Picks 0 to 7 map
 * to a song-list URL that FetchSongsTask downloads through ContentFetcher. A null or empty result
 * shows ErrorDialogFragment; otherwise populateList parses the body with SongListParser, fills the
 * ListView and attaches a search watcher. Picks 8 to 10 instead launch the store page, a share
 * intent or RequestActivity. A banner loads on create, and an interstitial is loaded up front,
 * reloaded by AdCloseListener after each close and shown when the user presses back.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;


public class category extends AppCompatActivity {

    public AdView adView;
    InterstitialAd interstitialAd;
    ArrayAdapter listAdapter;
    /**
     * Stays null for picks 8 and above, which never fetch a list.
     */
    String currentUrl;
    private EditText searchBox;
    /**
     * Replaced wholesale each time populateList runs.
     */
    private List<String> songNames;
    /**
     * Looked up only for picks below 8, so it stays null on the other paths.
     */
    ListView songList;

    private Intent buildMarketIntent(String market) {
        Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(String.format("%s?id=%s", market, getPackageName())));
        // FLAG_ACTIVITY_NEW_DOCUMENT exists from Lollipop on, so older versions get
        // CLEAR_WHEN_TASK_RESET instead.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Intent.FLAG_ACTIVITY_NEW_DOCUMENT : Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        // NO_HISTORY together with MULTIPLE_TASK opens the store in its own task, which is not
        // kept on the back stack once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | flags | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return i;
    }

    /**
     * Called on create and again after every ad close, so interstitialAd has to exist before the
     * first call.
     */
    final void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * html is the body fetched by FetchSongsTask, and the adapter is rebuilt from the parsed names
     * on every call.
     */
    public void populateList(String html){

        songNames = SongListParser.parseSongNames(html);
        listAdapter = new ArrayAdapter<String>(this, R.layout.my_listview, songNames);
        songList.setAdapter(listAdapter);

        // The search box is bound only here, after data arrives, so typing before the list loads
        // filters nothing.
        searchBox = findViewById(R.id.editText);

        // this is called sequentially for each key-press for the user
        searchBox.addTextChangedListener(new SearchTextWatcher(this));

    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity; if the interstitial has already loaded, it
        // is then shown as the screen closes.
        super.onBackPressed();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_category);

        adView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads the same way whatever the pick is.
        adView.loadAd(adRequest);

        // Defaults to 0, the first list URL, when the extra is absent.
        int pick = getIntent().getIntExtra("pick",0);
        System.out.println("MyPickkkk: "+pick);
        // Created before loadAd is called, because loadAd uses it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // Set the AdListener
        interstitialAd.setAdListener(new AdCloseListener(this));
        // Begin loading your interstitial ad.
        loadAd();




        // 0 to 7 choose a list URL; 8 to 10 start other screens and leave currentUrl null.
        switch (pick){
            case 0:
                currentUrl="http://ringtone-server.example/TakkarTones/PPP/LatestGreatest.php";
                break;

            case 1:
                currentUrl="http://ringtone-server.example/TakkarTones/PPP/InLove.php";
                break;

            case 2:
                currentUrl="http://ringtone-server.example/TakkarTones/PPP/MassBeats.php";
                break;

            case 3:
                currentUrl="http://ringtone-server.example/TakkarTones/PPP/RarePiece.php";
                break;

            case 4:
                currentUrl="http://ringtone-server.example/TakkarTones/PPP/StillSolo.php";
                break;

            case 5:
                currentUrl="http://ringtone-server.example/TakkarTones/PPP/Nostalgic.php";
                break;

            case 6:
                currentUrl="http://ringtone-server.example/TakkarTones/PPP/MyPrincess.php";
                break;

            case 7:
                currentUrl="http://ringtone-server.example/TakkarTones/PPP/UserRequests.php";
                break;

            case 8:
                // Opens this app's store page instead of showing a list.
                openMarket();
                break;

            case 9:

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                String playLink = "https://play.google.com/store/apps/details?id=com.allania.ringtones.app.tunefry.ringtone";

                // Shares a fixed store link as plain text with whatever app handles ACTION_SEND.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this Tamil Ringtone app: "+playLink);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;

            case 10:
                Intent requestActivity = new Intent(category.this, RequestActivity.class);
                startActivity(requestActivity);
                break;
        }

        // Only list picks fetch; for 8 to 10 this screen keeps just its ads behind the activity it
        // launched.
        if(pick<8) {

            songList = findViewById(R.id.List);

            // The fetch runs off the UI thread, and the list stays empty until onPostExecute fills
            // it.
            new FetchSongsTask().execute(currentUrl);
            // Attaching the listener before data arrives does no harm, since there are no rows to
            // tap yet.
            songList.setOnItemClickListener(new SongItemClickListener(this));

        }
    }


    @Override
    protected void onPause(){
        super.onPause();
    }



    public void openMarket(){

        // Tries the market scheme first and falls back to the web page when no activity can handle
        // it.
        try{
            startActivity(buildMarketIntent("market://details"));
        }catch(ActivityNotFoundException e){
            startActivity(buildMarketIntent("http://play.google.com/store/apps/details"));
        }
    }


    private class FetchSongsTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... uri) {
            // Only the first URL is used; null from ContentFetcher means the download failed.
            return ContentFetcher.fetchContent(uri[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            // Null means a network or read error and empty means the server sent no body; both
            // show the error dialog.
            if(result==null||result.isEmpty()){
                // show some kind of a popup message, prompting the user to retry!

                if(!isFinishing()) {
                    // Skipped while the activity is finishing, so no dialog is attached to a
                    // screen that is closing.
                    category.ErrorDialogFragment popup = new category.ErrorDialogFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(popup, "MyDialogFragmentTag");
                    // Allowing state loss lets the dialog be added even when the fetch completes
                    // after onSaveInstanceState.
                    fragmentTransaction.commitAllowingStateLoss();
                }

            }
            else
            {
                populateList(result);
            }
        }
    }

    public static class ErrorDialogFragment extends DialogFragment {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("FAILED");
            builder.setMessage("Please check your Internet connection and try again!");
            // The only button sends the user back to MainActivity through RetryDialogListener.
            builder.setPositiveButton("OK", new RetryDialogListener(this));


            // Create the AlertDialog object and return it
            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();
            // The dialog's buttons exist only once it is shown, which happens in super.onStart, so
            // styling is done here rather than in onCreateDialog.
            Button nbutton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
            nbutton.setTextColor(Color.RED);
            nbutton.setBackgroundColor(Color.BLACK);
        }
    }

}
