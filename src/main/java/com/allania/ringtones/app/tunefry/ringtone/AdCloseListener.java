package com.allania.ringtones.app.tunefry.ringtone;

class AdCloseListener extends com.google.android.gms.ads.b_2 {
    final category owner;

    AdCloseListener(category owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        owner.loadAd();
    }

}
