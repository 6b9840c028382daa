package app.rater;

import android.content.Context;
import android.net.Uri;

/**
 * A store link provider that will build Google Play Store URIs.
 */
public class PlayStoreLinks extends StoreLinkProvider {
    /**
     * Public and static, so a change applies to every PlayStoreLinks instance.
     */
    public static String marketUrlPrefix = "market://details?id=";
    @Override
    public Uri buildUri(Context context) {
        return Uri.parse(marketUrlPrefix + resolvePackage(context));
    }
}
