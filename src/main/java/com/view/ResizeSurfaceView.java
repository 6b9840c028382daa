/*
 * Resizes a SurfaceView to fit a video. adjustSize sets the view's layout size from the space
 * available, the video's size and a percentage, and setVideoSize sets the size of the surface's
 * buffer.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The player's surface, sized to show the whole video in the space it has without stretching it.
 */
public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes the view to the largest videoWidth x videoHeight box that fits width x height, scaled
     * by aspect, a percentage such as "100%".
     */
    public void adjustSize(int width, int height, int videoWidth, int videoHeight, String aspect) {
        // The smaller of the two ratios keeps both sides inside the space. For example, a
        // 1080x1920 space and a 1920x1080 video give min(0.5625, 1.78) = 0.5625, so the view is
        // 1080x607 at "100%" and 540x303 at "50%". A percentage that is not a whole number makes
        // parseInt throw NumberFormatException.
        float scale = Math.min(width / (float) videoWidth, height / (float) videoHeight)
                * Integer.parseInt(aspect.replace("%", "")) / 100f;
        // Needs existing layout params, so the view must already be in a layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) (videoWidth * scale);
        params.height = (int) (videoHeight * scale);
        setLayoutParams(params);
    }

    /**
     * Gives the surface's buffer the video's own size.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        getHolder().setFixedSize(videoWidth, videoHeight);
    }
}
