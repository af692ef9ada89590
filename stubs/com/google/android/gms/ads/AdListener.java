// Plain stand-in for the shrunk ads library's ad listener (b_2): a() is told when an ad closes.
package com.google.android.gms.ads;

public abstract class b_2 {

    public void a() {
    }
}
