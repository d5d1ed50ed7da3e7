// Stand-in for the ad service's class of the same name, which can't be had here: a request holds nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
