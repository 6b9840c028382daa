/*
 * Calls several small PluginClass entry points and checks their effects: the message sent to
 * Unity, appended preferences, the SDK version, deletion of the crop folder, and clearing of the
 * selection with the folder list refilled from the media-store provider.
 */
package com.fenveren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import app.download.PrefsStore;
import app.model.ImageData;

import com.mediastore.MediaStoreProvider;
import com.torbetia.foldergallery.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PluginClassSmallCallsTest {

    @Test
    public void unitysSmallCallsDoWhatTheirBodiesSay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the messages recorded by UnityPlayer so index 0 is the one from this call.
        UnityPlayer.messages.clear();
        PluginClass.ShowFBAds(context, "/sdcard/theme.unity3d");
        // The message is recorded as game object, method and argument.
        assertArrayEquals(new String[]{"AssetBundle", "LoadThemeFromStorge", "/sdcard/theme.unity3d"}, UnityPlayer.messages.get(0));

        MyApplication.selectedPath = "a";
        PluginClass.UpdatePref(context);
        MyApplication.selectedPath = "b";
        PluginClass.UpdatePref(context);
        // Each call appends the current selectedPath in brackets instead of replacing it.
        assertEquals("[a][b]", PrefsStore.getInstance(context).getString("pref_key_download_done", ""));

        assertEquals(Build.VERSION.SDK_INT, PluginClass.GetDeviceVersion());

        File crops = new File(Environment.getExternalStorageDirectory(), "P9Videos/CropTempImg");
        assertTrue(crops.mkdirs());
        assertTrue(new File(crops, "1.jpg").createNewFile());
        // Removes the CropTempImg folder together with the file inside it.
        PluginClass.deleteAllCropImage();
        assertFalse(crops.exists());

        // The provider is registered, and one image is placed in DCIM/Camera, so the folder list
        // has exactly one folder to find.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        File photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(photos.mkdirs());
        assertTrue(new File(photos, "a.jpg").createNewFile());
        MyApplication.getInstance().getSelectedImages().add(new ImageData());
        PluginClass.ClearSelectedImages();
        assertTrue(MyApplication.getInstance().getSelectedImages().isEmpty());
        // Afterwards the selection is empty and one folder id is known.
        assertEquals(1, MyApplication.getInstance().bucketIds.size());
    }
}
