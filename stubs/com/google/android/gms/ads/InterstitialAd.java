// Plain stand-in for the shrunk ads library's interstitial ad (h): loads at once, and when shown logs it,
// closes at once and tells its listener. No real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class h {
    private boolean loaded;
    private b_2 listener;

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(d_2 request) {
        loaded = true;
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        loaded = false;
        Log.i("Ads", "interstitial shown");
        if (listener != null) {
            listener.a();
        }
    }
}
