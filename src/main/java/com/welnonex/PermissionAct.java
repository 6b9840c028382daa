/*
 * Checks the six permissions in the permissions array and, once all are granted, sends
 * "AllPermissionAllowed" to the Unity "LoadLib" object and finishes. Each onResume runs
 * checkAndRequestPermissions, which on API 23 and later sorts denied permissions into those to
 * request and one the system will no longer prompt for. It then shows the system request, opens
 * the app's settings page, or reports success. needsRequest stops the onResume after the system
 * dialog from repeating a pending request, onRequestPermissionsResult resets it, and
 * "pref_key_first_run" tells a never-asked permission apart from one treated as blocked.
 */
package com.welnonex;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.log.PreferenceHelper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PermissionAct extends Activity {


    /**
     * Order matters, because onRequestPermissionsResult maps grantResults[i] back to this array by
     * index.
     */
    public static final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};

    public ArrayList<Integer> deniedIndices = new ArrayList<>();
    public ArrayList<Integer> rationaleIndices = new ArrayList<>();
    /**
     * Makes sure Unity is told, and the activity finished, at most once.
     */
    public boolean allPermissionsSent;
    public PreferenceHelper prefs;
    /**
     * False while a system request is pending; checkAndRequestPermissions then returns at once.
     */
    public boolean needsRequest = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        allPermissionsSent = false;
        prefs = PreferenceHelper.create(this);
        deniedIndices = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    public void checkAndRequestPermissions(Context context) {
        // Below API 23 permissions are granted at install time, and this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int length = permissions.length;
            int result;

            if (needsRequest) {
                deniedIndices = new ArrayList<>();
                rationaleIndices = new ArrayList<>();
            } else {
                return;
            }

            for (int i = 0; i < length; i++) {
                result = ContextCompat.checkSelfPermission(context, permissions[i]);
                if (result == PackageManager.PERMISSION_DENIED) {
                    // With no rationale offered, a permission is treated as never asked on the
                    // first run and requested; later it counts as blocked, goes to
                    // rationaleIndices, and the scan stops there.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        if (prefs.getBoolean("pref_key_first_run", true)) {
                            deniedIndices.add(i);
                        } else {
                            rationaleIndices.add(i);
                            break;
                        }
                    } else {
                        deniedIndices.add(i);
                    }
                }
            }

            String perms = "##";

            // For denied indices 1 and 3: "##WRITE_EXTERNAL_STORAGE, CAMERA" becomes "##write
            // external storage, camera", the regex turns ", c" into ", C", and the first three
            // characters are uppercased. Replacing "##" then gives "Permission('s) : Write
            // external storage, Camera is/are necessary."
            if (deniedIndices.size() > 0) {
                for (int i = 0; i < deniedIndices.size(); i++) {
                    if (perms.equals("##")) {
                        perms += permissions[deniedIndices.get(i)].substring(permissions[deniedIndices.get(i)].lastIndexOf(".") + 1);
                    } else {
                        perms += ", " + permissions[deniedIndices.get(i)].substring(permissions[deniedIndices.get(i)].lastIndexOf(".") + 1);
                    }
                }
                perms = perms.replace("_", " ").toLowerCase();
                Matcher m = Pattern.compile("[,][\\s][a-z]").matcher(perms);
                while (m.find()) {
                    String s = perms.substring(m.start(), m.end());
                    perms = perms.replace(s, s.toUpperCase());
                }
                perms = (perms.substring(0, 3).toUpperCase() + perms.substring(3)).replace("##", "Permission('s) : ") + " is/are necessary.";
            } else if (rationaleIndices.size() > 0) {
                perms = "Allow all permission from setting, to avoid missbehave of MIRROR";
            } else {
                perms = "##";
            }

            // perms stays "##" only when neither list has an entry, meaning every permission is
            // granted.
            if (!perms.equals("##")) {
                if (deniedIndices.size() > 0) {
                    rationaleIndices = null;
                    deniedIndices = null;
                    // Requests the whole array, not only the denied entries; needsRequest is set
                    // to false so the onResume after the dialog does not ask again.
                    ActivityCompat.requestPermissions((Activity) context, permissions, 123);
                    needsRequest = false;
                } else if (rationaleIndices.size() > 0) {
                    rationaleIndices = null;
                    deniedIndices = null;
                    // needsRequest stays true, so coming back from the settings page runs a fresh
                    // check in onResume.
                    needsRequest = true;
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                    intent.setData(uri);
                    this.startActivity(intent);
                } else {
                    needsRequest = false;
                }
                // After the first prompt, later denials without a rationale are treated as blocked
                // and lead to the settings page.
                prefs.putBoolean("pref_key_first_run", false);
            } else {
                if (!allPermissionsSent) {
                    allPermissionsSent = true;
                    UnityPlayer.UnitySendMessage("LoadLib", "AllPermissionAllowed", "1");
                    PermissionAct.this.finish();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int length = grantResults.length;
        // Empty results mean the request was interrupted: nothing was granted.
        boolean denied = length == 0;
        boolean rationale = false;

        // Only the first denied permission decides what happens next
        for (int i = 0; i < length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                denied = true;
                // grantResults[i] matches PermissionAct.permissions[i] because the request passed
                // that array whole and in order.
                if (shouldShowRequestPermissionRationale(PermissionAct.permissions[i])) {
                    rationale = true;
                }
                break;
            }
        }
        // Cleared so the next checkAndRequestPermissions call runs a full check again.
        needsRequest = true;
        deniedIndices = null;
        rationaleIndices = null;
        if (rationale == true) {
            // The system still allows asking, so the check runs again now and re-requests.
            checkAndRequestPermissions(this);
        } else if (denied == true) {
            // Blocked permission; the next onResume, with the first-run flag already false, opens
            // the settings page.
            Toast.makeText(this, "GO To Setting & Enable permissions", Toast.LENGTH_LONG).show();
        } else if (denied == false && !allPermissionsSent) {
            allPermissionsSent = true;
            UnityPlayer.UnitySendMessage("LoadLib", "AllPermissionAllowed", "1");
            finish();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including coming back from the settings page.
        checkAndRequestPermissions(this);
    }

}
