/*
 * Tests ThemeGetSetClass's counters against the local catalogue server. It fetches the $-separated
 * counters, posts two uses and polls until the served counts go up, then turns off the network to
 * check the fallback to stored counters or to zeros.
 */
package com.fenveren;

import static testutil.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import contentserver.ContentServer;
import testutil.Catalogue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ThemeCounterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Catalogue.serve();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void countersComeFromTheServerAndAUseIsPosted() {
        fetchCounters();
        // Each string holds one count per theme, separated by $.
        assertEquals("12$7$3$9$1", ThemeGetSetClass.cardCounter);
        assertEquals("21$4$2", ThemeGetSetClass.videoCounter);
        assertEquals("5$0$8", ThemeGetSetClass.textCounter);

        // A use of theme 42 (type 0, "Theme_Id=") and of theme 58 (other types, "id=").
        ThemeGetSetClass.UpdateTotalCount(42, context, 0);
        ThemeGetSetClass.UpdateTotalCount(58, context, 1);
        // Posting is asynchronous, so the fetch is repeated until card 12 has become 13 and video
        // 21 has become 22.
        waitFor(() -> {
            fetchCounters();
            return ThemeGetSetClass.cardCounter.equals("13$7$3$9$1") && ThemeGetSetClass.videoCounter.equals("22$4$2");
        });
    }

    @Test
    public void offlineTheStoredOrZeroFilledCountersAreUsed() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, GetThemeCounter cannot reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        ThemeGetSetClass.GetThemeCounter(context);
        // With nothing stored yet, the fallback is eight zero fields.
        assertEquals("0$0$0$0$0$0$0$0", ThemeGetSetClass.videoCounter);

        shadowOf(cm).setActiveNetworkInfo(network);
        // A fetch while online stores the counters, so a later offline call has something to read.
        fetchCounters();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Emptied first, so the value checked next can only have come from the stored counters.
        ThemeGetSetClass.videoCounter = "";
        ThemeGetSetClass.GetThemeCounter(context);
        assertEquals("21$4$2", ThemeGetSetClass.videoCounter);
    }

    /** GetThemeCounter as AssetBundleLauncherActivity calls it, waiting for its answer. */
    private void fetchCounters() {
        ThemeGetSetClass.GetThemeCounter(context);
        // Cleared after the call, so the wait ends only when the asynchronous answer writes a new
        // value.
        ThemeGetSetClass.cardCounter = "";
        waitFor(() -> !ThemeGetSetClass.cardCounter.isEmpty());
    }
}
