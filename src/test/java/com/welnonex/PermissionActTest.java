/*
 * Checks PermissionAct as PluginClass.CallPermissionClass starts it from a UnityPlayerActivity:
 * with every permission granted it sends Unity "AllPermissionAllowed" once and closes; every name
 * in its permissions list must be requested in the manifest; and on denial it shows a toast, then
 * opens the app's Settings page on the next resume. startedFromUnity() checks that the started
 * intent is for PermissionAct and returns it, so the activity is built with the intent it was
 * really started with.
 */
package com.welnonex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.fenveren.PluginClass;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionActTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UnityPlayer.messages.clear();
    }

    private Intent startedFromUnity() {
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        PluginClass.CallPermissionClass(unity);
        Intent intent = shadowOf(unity).getNextStartedActivity();
        assertEquals(PermissionAct.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void allGrantedTellsUnityOnceAndCloses() {
        // Granted before setup, so the screen finds every permission already granted.
        shadowOf(app).grantPermissions(PermissionAct.permissions);
        PermissionAct act = Robolectric.buildActivity(PermissionAct.class, startedFromUnity()).setup().get();
        // Resumed once more after setup, yet exactly one message is sent.
        act.onResume();

        assertEquals(1, UnityPlayer.messages.size());
        assertArrayEquals(new String[]{"LoadLib", "AllPermissionAllowed", "1"}, UnityPlayer.messages.get(0));
        assertTrue(act.isFinishing());
    }

    @Test
    public void everyRequestedPermissionIsDeclared() throws Exception {
        // GET_PERMISSIONS fills requestedPermissions with the manifest's uses-permission entries.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        List<String> declared = Arrays.asList(info.requestedPermissions);
        for (String permission : PermissionAct.permissions) {
            assertTrue(permission, declared.contains(permission));
        }
    }

    @Test
    public void deniedShowsTheToastThenLeadsToSettings() {
        PermissionAct act = Robolectric.buildActivity(PermissionAct.class, startedFromUnity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        // 123 is the request code the results below must carry.
        assertEquals(123, request.requestCode);
        assertArrayEquals(PermissionAct.permissions, request.requestedPermissions);

        // An interrupted request comes back empty: nothing was granted.
        act.onRequestPermissionsResult(123, new String[0], new int[0]);
        assertTrue(UnityPlayer.messages.isEmpty());
        assertFalse(act.isFinishing());

        // Every permission denied, in the same order as the request.
        int[] results = new int[PermissionAct.permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        act.onRequestPermissionsResult(123, PermissionAct.permissions, results);
        assertEquals("GO To Setting & Enable permissions", ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayer.messages.isEmpty());

        // Asked before and denied without a rationale: the app's Settings page opens.
        act.onResume();
        Intent settings = shadowOf(act).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(act.isFinishing());
    }
}
