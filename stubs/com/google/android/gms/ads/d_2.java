// Plain stand-in for the shrunk ads library's ad request (d_2) and its builder (d_2.a_2): no real ads.
package com.google.android.gms.ads;

public class d_2 {

    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
