/*
 * Tests AllVideoListActivity against three files in the video folder: two videos with set
 * modification times and a newer Unity capture. It checks that the list shows the videos newest
 * first without the capture, that a thumbnail opens the player on the right file, the share
 * sheet's entries, the create button's message to Unity, and deleting a row.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import app.model2.FileUtils;

import com.cocosw.bottomsheet.BottomSheet;
import com.fenveren.PluginClass;
import com.mediastore.MediaStoreProvider;
import com.p9videos.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import media.video.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AllVideoListActivityTest {

    private File older, newer;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        // Sets up FileUtils.videoDir, where the test files are written.
        PluginClass.StartFfmpeg(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        older = TestMedia.video(new File(FileUtils.videoDir, "Video_1.mp4"));
        // Video_1 is 20 seconds old and Video_2 is 10 seconds old, so Video_2 must be listed
        // first.
        older.setLastModified(now - 20000);
        newer = TestMedia.video(new File(FileUtils.videoDir, "Video_2.mp4"));
        newer.setLastModified(now - 10000);
        // Unity's capture, the newest file of the folder: neither list counts it.
        TestMedia.video(new File(FileUtils.videoDir, "game_capturing_1.mp4")).setLastModified(now);
        // Cleared so that messages[0] later is the one from the create button.
        UnityPlayer.messages.clear();
    }

    private AllVideoListActivity open(Intent intent) {
        AllVideoListActivity list = Robolectric.buildActivity(AllVideoListActivity.class, intent).setup().get();
        // Runs the work posted to the main looper, so the rows are in place before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private View rowView(AllVideoListActivity list, int row, int id) {
        // Reads a view inside a row as the RecyclerView currently shows it.
        return list.recyclerView.getChildAt(row).findViewById(id);
    }

    @Test
    public void giftIconListsVideosNewestFirstAndTapPlaysTheChosenOne() {
        AssetBundleLauncherActivity themes = Robolectric.buildActivity(AssetBundleLauncherActivity.class).setup().get();
        themes.findViewById(R.id.iv_gift).performClick();
        Intent next = shadowOf(themes).getNextStartedActivity();
        assertEquals(AllVideoListActivity.class.getName(), next.getComponent().getClassName());
        AllVideoListActivity list = open(next);
        // Two rows: the capture file is not listed.
        assertEquals(2, list.recyclerView.getChildCount());
        assertEquals("Video_2", list.videoItems.get(0).title);
        assertEquals("Video_1", list.videoItems.get(1).title);

        // Row 1 is the older video, so the player must get Video_1's path.
        rowView(list, 1, R.id.ivVideoThumb).performClick();
        VideoPlayerAct player = Robolectric.buildActivity(VideoPlayerAct.class, shadowOf(list).getNextStartedActivity()).create().get();
        assertEquals(older.getPath(), player.videoPath);

        // A video app on a device that has no default SMS app is offered after Facebook.
        ResolveInfo videoApp = new ResolveInfo();
        videoApp.activityInfo = new ActivityInfo();
        videoApp.activityInfo.packageName = "com.example.player";
        videoApp.activityInfo.applicationInfo = new ApplicationInfo();
        videoApp.nonLocalizedLabel = "Player";
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), videoApp);
        rowView(list, 0, R.id.ivBtnShare).performClick();
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Facebook has item id 0 and the resolved app has id 1.
        assertEquals("Facebook", sheet.getMenu().findItem(0).getTitle());
        assertEquals("Player", sheet.getMenu().findItem(1).getTitle());
        // Sharing row 0 makes the newer video the current path.
        assertEquals(newer.getPath(), list.videoPath);

        list.createNowImage.performClick();
        // messages[0][1] is the method name of the message sent to Unity.
        assertEquals("LaunchMainScene", UnityPlayer.messages.get(0)[1]);
        assertTrue(list.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndTheRow() {
        // Opened directly, with no intent from the theme screen.
        AllVideoListActivity list = open(null);
        rowView(list, 0, R.id.ivBtnDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button leaves the file in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(newer.exists());

        rowView(list, 0, R.id.ivBtnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted removal of the row before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertEquals(1, list.videoItems.size());
        assertEquals(1, list.recyclerView.getChildCount());
        // The remaining row shows its file name, with the extension.
        assertEquals("Video_1.mp4", ((android.widget.TextView) rowView(list, 0, R.id.tvVideoTitle)).getText().toString());
    }
}
