package com.fenveren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import app.download.PrefsStore;

import com.torbetia.foldergallery.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PluginClassSmallCallsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UnityPlayer.messages.clear();
    }

    @Test
    public void showFbAdsHandsTheThemePathToUnity() {
        PluginClass.ShowFBAds(context, "/sdcard/theme.unity3d");
        assertEquals("/sdcard/theme.unity3d", PluginClass.themeFilePath);
        assertArrayEquals(new String[]{"AssetBundle", "LoadThemeFromStorge", "/sdcard/theme.unity3d"}, UnityPlayer.messages.get(0));
    }

    @Test
    public void updatePrefAppendsTheSelectedPath() {
        MyApplication.selectedPath = "a";
        PluginClass.UpdatePref(context);
        MyApplication.selectedPath = "b";
        PluginClass.UpdatePref(context);
        assertEquals("[a][b]", PrefsStore.getInstance(context).getString("pref_key_download_done", ""));
    }

    @Test
    public void deviceVersionIsTheApiLevel() {
        assertEquals(35, PluginClass.GetDeviceVersion());
    }

    @Test
    public void deleteAllCropImageRemovesTheCropFolder() throws Exception {
        File crops = new File(Environment.getExternalStorageDirectory(), "P9Videos/CropTempImg");
        assertTrue(crops.mkdirs());
        assertTrue(new File(crops, "1.jpg").createNewFile());
        PluginClass.deleteAllCropImage();
        assertFalse(crops.exists());
    }
}
