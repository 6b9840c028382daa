/*
 * Stand-in for Google Mobile Ads (not served here): only the members this app calls. No ad ever
 * fills, so every load reports a failure to its listener and the app's no-ad branches run.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws nothing, unlike the SDK's, which shows ad media.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
