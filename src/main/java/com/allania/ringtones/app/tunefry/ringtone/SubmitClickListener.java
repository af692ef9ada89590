/*
 * Checks the request form and starts a submission; only the song name is required, the film name
 * may be empty, and the account email goes into the comments field.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.view.View;
import android.widget.Toast;

class SubmitClickListener implements View.OnClickListener {
    final RequestActivity activity;

    SubmitClickListener(RequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // A name made only of spaces is not equal to the empty string, so it passes this check.
        if(!(activity.songNameField.getText().toString().equals(""))) {
            activity.filmName = activity.filmNameField.getText().toString();
            activity.songName = activity.songNameField.getText().toString();

            activity.comments = activity.getGoogleAccountEmail();
            System.out.println("comment is: "+ activity.comments);


            // Each click builds a new SubmitTask because an AsyncTask instance can run only once;
            // repeated taps send repeated requests.
            activity.new SubmitTask().execute();
        }
        else
            Toast.makeText(activity.getApplicationContext(), "Song Name is Mandatory", Toast.LENGTH_LONG).show();
    }
}
