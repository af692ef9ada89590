// Plain stand-in for the ads library's banner AdView: an empty view that logs each load, no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Only logs under "Ads", which the tests count and read; unlike the library's AdView, it
        // requests no ad and shows nothing.
        Log.i("Ads", "banner loaded");
    }
}
