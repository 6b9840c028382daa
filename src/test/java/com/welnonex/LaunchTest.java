/*
 * Clicks the launcher's button and follows the intent it starts into UnityPlayerActivity, checking
 * that the launcher closes, that the player activity stores itself as PluginClass.activity, puts
 * its unityPlayer first in the content view and makes one interstitial request.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.fenveren.PluginClass;
import com.p9videos.photovideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherButtonOpensTheUnityPlayer() {
        AndroidLaunchFirst launcher = Robolectric.buildActivity(AndroidLaunchFirst.class).setup().get();
        launcher.findViewById(R.id.btn_sel_aud).performClick();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // Built from the recorded intent, so it is exactly the launch the button made.
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        assertSame(unity, PluginClass.activity);
        ViewGroup content = unity.findViewById(android.R.id.content);
        assertSame(unity.unityPlayer, content.getChildAt(0));
        // The interstitial is asked for.
        assertEquals(1, UnityPlayerActivity.interstitialAd.requests);
    }
}
