/*
 * A small stand-in for AdRequest of Google Mobile Ads (play-services-ads), which is not served
 * here. It only carries the builder the app calls and the no-fill error code; no ad is ever
 * requested from anywhere.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code the stand-in ad views always answer with: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        /** Test devices mean nothing to the stand-in; the call is kept for the app's chains. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
