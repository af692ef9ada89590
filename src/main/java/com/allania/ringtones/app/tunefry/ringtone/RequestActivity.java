/*
 * Form screen for asking that a song be added. SubmitClickListener copies the film name, the song
 * name and an account email into fields on this activity, then starts SubmitTask. On a background
 * thread the task posts those fields through HttpRequestHelper, parses the JSON reply and stores
 * its success value in successFlag. onPostExecute then shows either a success dialog or a failure
 * toast. The task reads these shared fields, so they have to be set before execute is called.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestActivity extends AppCompatActivity {

    private Button submitButton;

    EditText filmNameField, songNameField;

    /**
     * Set by SubmitClickListener just before each submit and read by SubmitTask on its worker
     * thread.
     */
    String filmName = "",songName="",comments="";
    private JSONObject response;
    private HttpRequestHelper submitTask;
    /**
     * 1 means the server replied with success equal to 1; any other value, or a JSONException
     * while parsing, counts as failure.
     */
    private int successFlag = 0;
    private String requestUrl = "http://ringtone-server.example/SuperTones/PPP/SongRequests.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        filmNameField = findViewById(R.id.filmName);
        songNameField = findViewById(R.id.songName);
        submitButton = findViewById(R.id.button_Submit);
        // One helper instance is reused for every submission from this screen.
        submitTask = new HttpRequestHelper();


        submitButton.setOnClickListener(new SubmitClickListener(this));
    }
    public String getGoogleAccountEmail(){
        // Only accounts of type com.google are considered, and their names are collected in the
        // order returned.
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        final List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        // With several accounts the first one wins; with none, a fixed placeholder address is
        // returned instead.
        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            return possibleEmails.get(0); // If the user has multiple accounts use the first one
        }
        else return "test@test.com";
    }

    /**
     * Static, so the fragment manager can recreate it without holding an instance of the activity.
     */
    public static class SuccessDialogFragment extends DialogFragment {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("SUCCESS");
            builder.setMessage("We will try to add this Ringtone based on overall demand!");
            // The listener's onClick is empty, so OK only closes the dialog.
            builder.setPositiveButton("OK", new RequestDialogDismissListener(this));


            // Create the AlertDialog object and return it
            return builder.create();
        }

    }

    /**
     * An inner, non-static class, so it reads and writes the activity's fields directly; filmName,
     * songName and comments must be filled in before it runs.
     */
    class SubmitTask extends AsyncTask<Void,Void,Void>{

        HashMap<String, String> params;
        String result = "";
        @Override
        protected Void doInBackground(Void... params){
            System.out.println("Inside Async");
            this.params = new HashMap<String, String>();
            this.params.put("filmName",filmName);
            this.params.put("songName",songName);
            this.params.put("comments",comments);

            // Runs off the UI thread; the reply is expected to be a JSON object with a success
            // field.
            result = submitTask.makeHttpRequest(requestUrl, this.params);
            try {
                response = new JSONObject(result);
                System.out.println(response);
                System.out.println("success=" + response.get("success"));
                // getInt throws JSONException when success is missing or cannot be converted to an
                // int, which lands in the catch that resets the flag to 0.
                successFlag = response.getInt("success");
            } catch (JSONException e) {
                successFlag = 0;
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI posts


            super.onPostExecute(unused);
            if (successFlag == 1) {
                RequestActivity.SuccessDialogFragment popup = new RequestActivity.SuccessDialogFragment();
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, at the cost of the dialog not being restored.
                getSupportFragmentManager().beginTransaction().add(popup, "MyDialogFragmentTag").commitAllowingStateLoss();
            }
            else {
                Toast toast1 = Toast.makeText(getApplicationContext(), "System Failed, Please try later", Toast.LENGTH_SHORT);
                // The toast is pinned to the top centre of the screen instead of its default
                // position.
                toast1.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast1.show();
            }
        }

        @Override
        protected void onPreExecute() {
            // NOTE: You can call UI posts
            super.onPreExecute();
        }
    }

}
