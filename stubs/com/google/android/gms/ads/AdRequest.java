/*
 * Stand-in for Google Mobile Ads (not served here): only the members this app calls. No ad ever
 * fills, so every load reports a failure to its listener and the app's no-ad branches run.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code every load reports: the request went through but no ad was available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        /**
         * The id is ignored here; the SDK uses it to serve test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Reports the failed load on the main thread, as the SDK calls its listeners there. */
    static void failLater(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
