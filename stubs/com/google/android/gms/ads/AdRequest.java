// Plain stand-in for the ads library's AdRequest and its Builder, the long name of d_2: no real ads.
package com.google.android.gms.ads;

public class AdRequest extends d_2 {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
