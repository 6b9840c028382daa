/*
 * Checks how Unity's share calls build intents: sharing to an installed app targets its package, a
 * missing app gives a toast and no activity, and a general share has no package. Each share sends
 * a video/mp4 stream whose uri comes from the app's FileProvider and is readable by the receiver.
 */
package com.fenveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.model2.FileUtils;

import com.welnonex.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoTest {

    @Test
    public void unitySharesTheCreatedVideoAsMp4() throws Exception {
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Sets up the app's folders, so FileUtils.videoDir is known before the uri is built.
        PluginClass.StartFfmpeg(unity);
        // A content uri from the app's FileProvider that the receiving app may read.
        Uri video = FileProvider.getUriForFile(unity, unity.getPackageName() + ".provider", new File(FileUtils.videoDir, "Video_1.mp4"));
        assertEquals("content", video.getScheme());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering the package makes shareVideo treat WhatsApp as installed.
        shadowOf(unity.getPackageManager()).installPackage(whatsApp);

        PluginClass.shareVideo("com.whatsapp", "WhatsApp", "Video_1.mp4", unity);
        // The started activity is a chooser, and the share itself is carried in its EXTRA_INTENT.
        Intent share = shadowOf(unity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(video, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The receiver needs this flag to open the content uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        PluginClass.shareVideo("com.instagram.android", "Instagram", "Video_1.mp4", unity);
        assertEquals("Please Install Instagram", ShadowToast.getTextOfLatestToast());
        // No chooser is started for an app that is not installed.
        assertNull(shadowOf(unity).getNextStartedActivity());

        PluginClass.generalShare("Video_1.mp4", unity);
        share = shadowOf(unity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        // With no package set, the chooser lists every app that takes the share.
        assertNull(share.getPackage());
        assertEquals(video, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
