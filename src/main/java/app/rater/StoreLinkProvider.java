package app.rater;

import android.content.Context;
import android.net.Uri;

/**
 * Abstract definition of the class responsible of building a
 * URI to a store. Inject this into the {@link AppRater} class
 * to customize the store link. By default the link will go to
 * the Google Play Store.
 */
abstract public class StoreLinkProvider {

    /**
     * Static, so setPackageOverride on any provider changes the package for all of them. When it
     * is null, resolvePackage falls back to the context's own package name.
     */
    public static String packageOverride = null;

    /*
     * Builds the store URI for this application.
     */
    abstract public Uri buildUri(Context context);

    /**
     * Applications can override the package name used for generating the link.
     * @param name Package name
     */
    public void setPackageOverride(String name) { packageOverride = name; }

    public static String resolvePackage(Context context) {
        if (packageOverride != null) return packageOverride;
        return context.getPackageName();
    }

}
