/*
 * Adds a new AdView to the activity's container and starts one ad request, which runs
 * asynchronously, so loadAd returns before any ad arrives.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner ad into the container with the given id. Until an ad fills it, the banner has no
 * size, so the container takes no room and the views laid out against it stay in place.
 */
public class AdLoader {

    public void loadAd(Activity activity, int containerId) {
        // containerId must name a ViewGroup in the activity's current layout, or the cast or
        // addView fails.
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        AdView adView = new AdView(activity);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
