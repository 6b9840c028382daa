/*
 * Runs the theme and category parsers against bad input and against the catalogue served by the
 * local test server. It checks that malformed or incomplete answers give null or are skipped, and
 * that loading with the server stopped gives an empty list, an empty response and no cached
 * content.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.download.CategoryList;
import app.download.HttpFetcher;
import app.download.ThemeLoader;

import com.fenveren.PluginClass;

import contentserver.ContentServer;
import testutil.Catalogue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeCatalogueTest {

    @Before
    public void setUp() throws Exception {
        Catalogue.serve();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void badAnswersAreRejected() {
        // Truncated JSON gives null rather than a partial list.
        assertNull(ContentHelper.parseThemes("{data:[", "data"));
        String birthday = new HttpFetcher().fetchJson(PluginClass.extraSetting, 2);
        // A valid answer parsed under a key it does not contain also gives null.
        assertNull(ContentHelper.parseThemes(birthday, "WhatsNew"));
        // An entry whose file would land outside the song folder is skipped, the rest stay.
        String unsafe = birthday.replace("\"SoundName\":\"balloons\"", "\"SoundName\":\"../../balloons\"");
        assertEquals("[Cake Party, Candles]", names(ContentHelper.parseThemes(unsafe, "data")));

        // Theme info that has only a category gives null.
        assertNull(ThemeLoader.parseThemeInfo("{\"data\":{\"Category\":\"Love\"}}"));
        // A category without Cat_Name is left out, so only "A" is listed.
        assertEquals("[A]", ContentHelper.parseCategoryList("{\"data\":[{\"Id\":\"1\",\"Cat_Name\":\"A\"},{\"Id\":\"2\"}]}").categoryNames.toString());

        // Stopping the server makes the load that follows fail.
        ContentServer.stop();
        CategoryList none = new ThemeLoader().loadCategoryData();
        assertTrue(none.categoryNames.isEmpty());
        assertEquals("", none.response);
        assertNull(ContentHelper.getCachedContent());
    }

    private static String names(List<ThemeData> themes) {
        List<String> names = new ArrayList<>();
        for (ThemeData theme : themes) {
            names.add(theme.getName());
        }
        return names.toString();
    }
}
