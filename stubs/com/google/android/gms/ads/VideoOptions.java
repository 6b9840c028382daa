/*
 * Stand-in for Google Mobile Ads (not served here): only the members this app calls. No ad ever
 * fills, so every load reports a failure to its listener and the app's no-ad branches run.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
