package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.download.CategoryList;
import app.download.HttpFetcher;
import app.download.ThemeLoader;
import app.music.ui.ThemeListFragment;

import com.fenveren.PluginClass;

import contentserver.ContentServer;
import testutil.Catalogue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeCatalogueTest {

    private String base;

    @Before
    public void setUp() throws Exception {
        base = Catalogue.serve();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void whatTheLoaderSavesIsWhatTheOfflineScreensRead() {
        ThemeLoader loader = new ThemeLoader();
        CategoryList online = loader.loadCategoryData();
        assertEquals("[Love, Birthday, Quotes] [1, 2, 3]", online.categoryNames + " " + online.categoryIds);

        CategoryList cached = ContentHelper.parseCategoryList(ContentHelper.getCachedContent());
        assertEquals(online.categoryNames + " " + online.categoryIds, cached.categoryNames + " " + cached.categoryIds);

        // Saved under the tab title that the "What's New" tab reads it by.
        List<ThemeData> whatsNew = ContentHelper.parseThemes(ContentHelper.readCategoryJson("What's New"), "WhatsNew");
        assertEquals(names(online.newThemes), names(whatsNew));
        assertEquals(new File(loader.getSongDirectory(), "sweet_hearts.mp3").getAbsolutePath(), whatsNew.get(0).getSoundFilePath());

        List<ThemeData> fetched = loader.fetchSingleCategoryThemes(2, "Birthday");
        List<ThemeData> offline = ContentHelper.parseThemes(ContentHelper.readCategoryJson("Birthday"), "data");
        assertEquals("[Cake Party, Balloons, Candles]", names(fetched));
        assertEquals(names(fetched), names(offline));
        ThemeData a = fetched.get(0), b = offline.get(0);
        assertEquals(new File("stubs/contentserver/catalogue/bundles/cake_party.bundle").length(), b.getAnimFileSize());
        assertEquals(a.getSoundFileSize() + a.getAnimFilePath() + a.getAssetFileName() + a.getAppVersion() + a.getThemeInfo().noOfImage,
                b.getSoundFileSize() + b.getAnimFilePath() + b.getAssetFileName() + b.getAppVersion() + b.getThemeInfo().noOfImage);
    }

    @Test
    public void badAnswersAreRejected() {
        assertNull(ContentHelper.parseThemes("{data:[", "data"));
        String birthday = new HttpFetcher().fetchJson(PluginClass.extraSetting, 2);
        assertNull(ContentHelper.parseThemes(birthday, "WhatsNew"));
        // An entry whose file would land outside the song folder is skipped, the rest stay.
        String unsafe = birthday.replace("\"SoundName\":\"balloons\"", "\"SoundName\":\"../../balloons\"");
        assertEquals("[Cake Party, Candles]", names(ContentHelper.parseThemes(unsafe, "data")));

        assertFalse(ThemeLoader.parseThemeInfo("null").notAvailable);
        assertNull(ThemeLoader.parseThemeInfo("{\"data\":{\"Category\":\"Love\"}}"));
        assertEquals("[A]", ContentHelper.parseCategoryList("{\"data\":[{\"Id\":\"1\",\"Cat_Name\":\"A\"},{\"Id\":\"2\"}]}").categoryNames.toString());

        assertNull(new HttpFetcher().fetchJson(base + "/nothing", -1));
        ContentServer.stop();
        assertNull(new HttpFetcher().fetchJson(PluginClass.videoCounterKey, -1));
        CategoryList none = new ThemeLoader().loadCategoryData();
        assertTrue(none.categoryNames.isEmpty());
        assertEquals("", none.response);
        assertNull(ContentHelper.getCachedContent());
    }

    @Test
    public void adRowsFallAtEveryAdIntervalthPosition() {
        ThemeListFragment fragment = new ThemeListFragment("Love", 1);
        for (int i = 0; i < 9; i++) {
            fragment.tempThemeList.add(new ThemeData());
        }
        fragment.rebuildThemeList();
        List<Integer> adRows = new ArrayList<>();
        for (int i = 0; i < fragment.themeList.size(); i++) {
            if (fragment.themeList.get(i).isPlaceholder()) {
                adRows.add(i);
            }
        }
        assertEquals(11, fragment.themeList.size());
        assertEquals("[4, 9]", adRows.toString());
    }

    private static String names(List<ThemeData> themes) {
        List<String> names = new ArrayList<>();
        for (ThemeData theme : themes) {
            names.add(theme.getName());
        }
        return names.toString();
    }
}
