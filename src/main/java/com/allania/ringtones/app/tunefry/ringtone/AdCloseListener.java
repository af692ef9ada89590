/*
 * Requests a fresh interstitial on the owning category screen whenever the shown ad is closed, so
 * another ad is ready.
 */
package com.allania.ringtones.app.tunefry.ringtone;

class AdCloseListener extends com.google.android.gms.ads.AdListener {
    final category owner;

    AdCloseListener(category owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed() {
        owner.loadAd();
    }

}
