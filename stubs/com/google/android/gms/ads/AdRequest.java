/*
 * Stand-in for AdMob's AdRequest (play-services-ads), which is served only as AndroidX builds
 * that clash with Support Library 27. There is no ad server here: a request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
