// Plain stand-in for the ads library's AdListener: onAdClosed() is told when an ad closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
