/*
 * Stores the server's JSON answers as plain strings in a PrefsStore obtained from the application
 * context, and turns saved strings back into objects by handing them to ThemeLoader's parsers.
 * Writers and readers pair up by key: saveJson with readCategoryJson under a per-name key, and
 * saveCategoryJson with getCachedContent under KEY_CATEGORY_JSON. No state is held here; the store
 * is fetched again on every call.
 */
package app.theme;

import app.download.CategoryList;
import app.download.PrefsStore;
import app.download.ThemeLoader;
import app.log.DebugLog;

import com.torbetia.foldergallery.MyApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON cache: the server's answers are kept in the "bundle_pref" preferences, one entry per
 * name (a category name, or the tab title "What's New"), so the theme screens work offline.
 */
public class ContentHelper {

    /**
     * Fixed key for the category list; per-name entries use the "pref_key_json_" prefix instead,
     * so the two kinds of entry never share a key.
     */
    public static final String KEY_CATEGORY_JSON = "pref_key_category_json";

    public static PrefsStore getStore() {
        return PrefsStore.getInstance(MyApplication.appContext);
    }

    public static void saveJson(String json, String name) {
        // The name becomes part of the key: "What's New" is stored under "pref_key_json_What's
        // New", and a null name gives the key "pref_key_json_null".
        getStore().putString("pref_key_json_" + name, json);
    }

    public static void saveCategoryJson(String json) {
        getStore().putString(KEY_CATEGORY_JSON, json);
    }

    /**
     * Returns null if nothing was saved under this name.
     */
    public static String readCategoryJson(String name) {
        return getStore().getString("pref_key_json_" + name, null);
    }

    /**
     * Returns the saved category list JSON, or null if none was saved.
     */
    public static String getCachedContent() {
        return getStore().getString(KEY_CATEGORY_JSON, null);
    }

    /**
     * Fills each theme as ThemeLoader.fetchSingleCategoryThemes does, local paths included, and
     * skips the same entries. Bad JSON returns null.
     */
    public static ArrayList<ThemeData> parseThemes(String json, String arrayKey) {
        ArrayList<ThemeData> result = new ArrayList<ThemeData>();
        try {
            new ThemeLoader().parseThemes(json, arrayKey, result);
        } catch (JSONException e) {
            DebugLog.error("JSON", "Json parsing error: " + e.getMessage());
            // A null result means the JSON could not be read, unlike an empty list, which means
            // the JSON was valid but had no usable entries.
            return null;
        }
        return result;
    }

    /**
     * Reads the saved category list JSON ("data" of Id / Cat_Name). On bad JSON the categories
     * read so far are kept.
     */
    public static CategoryList parseCategoryList(String content) {
        CategoryList categoryList = new CategoryList();
        try {
            ThemeLoader.parseCategories(new JSONObject(content), categoryList);
        } catch (JSONException e) {
            DebugLog.error("JSON", "Json parsing error: " + e.getMessage());
        }
        return categoryList;
    }
}
