package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner ad into the container with the given id. The container is hidden again when no ad
 * could be loaded, so the screen does not keep an empty strip.
 */
public class AdLoader {

    public void loadAd(Activity activity, int containerId) {
        final ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        AdView adView = new AdView(activity);
        container.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                container.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
