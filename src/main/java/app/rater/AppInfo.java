/*
 * Reads the running app's version code and version name from PackageManager into a small value
 * object that the rate prompt compares with stored values to spot an update.
 */
package app.rater;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {

    public int versionCode;

    public String versionName;

    /**
     * Both lookups use the context's own package name with flags 0, and only the two version
     * fields end up in the result.
     */
    public static AppInfo readAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        PackageInfo pi = null;

        try {
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            pi = pm.getPackageInfo(context.getApplicationInfo().packageName, 0);
        }
        catch (PackageManager.NameNotFoundException ignore) {
        }

        final AppInfo appInfo = new AppInfo();
        pm.getApplicationLabel(ai).toString();
        appInfo.versionCode = pi.versionCode;
        appInfo.versionName =pi.versionName;
        return appInfo;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

}
