package app.theme;

import app.download.CategoryList;
import app.download.PrefsStore;
import app.download.ThemeLoader;
import app.log.DebugLog;

import com.torbetia.foldergallery.MyApplication;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON cache: the server's answers are kept in the "bundle_pref" preferences, one entry per
 * name (a category name, or the tab title "What's New"), so the theme screens work offline.
 */
public class ContentHelper {

    public static final String KEY_CATEGORY_JSON = "pref_key_category_json";

    public static PrefsStore getStore() {
        return PrefsStore.getInstance(MyApplication.appContext);
    }

    public static void saveJson(String json, String name) {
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
        String mTheameFolderPath = new File(new ThemeLoader().getSongDirectory()).getAbsolutePath();
        try {
            JSONArray responses = new JSONObject(json).getJSONArray(arrayKey);
            for (int index = 0; index < responses.length(); index++) {
                JSONObject responseData = responses.getJSONObject(index);
                File themeFolder = new File(mTheameFolderPath);
                String soundFileName = responseData.getString("SoundName") + ".mp3";
                String bundleURL = responseData.getString("Theme_Bundle");
                String bundlePath = bundleURL.substring(bundleURL.lastIndexOf("/") + 1);
                if (!ThemeLoader.isInsideDirectory(themeFolder, new File(themeFolder, soundFileName))
                        || !ThemeLoader.isInsideDirectory(themeFolder, new File(themeFolder, bundlePath))) {
                    DebugLog.error("JSON", "Invalid file name in theme entry: " + index);
                    continue;
                }
                ThemeData mTheamDatas = new ThemeData();
                mTheamDatas.setId(responseData.getInt("Id"));
                mTheamDatas.setIsPremium(responseData.getString("Is_Preimum"));
                mTheamDatas.setThumbnail(responseData.getString("Thumnail_Big"));
                mTheamDatas.setThemeName(responseData.getString("Theme_Name"));
                mTheamDatas.setGameObjectName(responseData.getString("GameobjectName"));
                mTheamDatas.setNoOfImages(responseData.getString("NoOfImages"));
                mTheamDatas.setHeight(responseData.getString("Height"));
                mTheamDatas.setWidth(responseData.getString("Width"));
                mTheamDatas.setVideoOrCard(responseData.getString("VideoOrCard"));
                mTheamDatas.setThemeCounter(responseData.getString("Theme_Counter"));
                mTheamDatas.setSoundFile(responseData.getString("SoundFile"));
                mTheamDatas.setSoundName(soundFileName);
                mTheamDatas.setSoundSize(responseData.getInt("sound_size"));
                mTheamDatas.setBundleSize(responseData.getInt("bundle_size"));
                mTheamDatas.setBundleUrl(bundleURL);
                mTheamDatas.setAppVersion(responseData.getString("App_Version"));
                mTheamDatas.setThemeInfo(ThemeLoader.parseThemeInfo(responseData.getString("Theme_Info")));
                mTheamDatas.setSoundPath(mTheameFolderPath + File.separator + soundFileName);
                mTheamDatas.setBundleName(bundlePath);
                mTheamDatas.setBundlePath(mTheameFolderPath + File.separator + bundlePath);
                result.add(mTheamDatas);
            }
        } catch (JSONException e) {
            DebugLog.error("JSON", "Json parsing error: " + e.getMessage());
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
            JSONArray categories = new JSONObject(content).getJSONArray("data");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                String id = category.getString("Id");
                String name = category.getString("Cat_Name");
                categoryList.categoryIds.add(id);
                categoryList.categoryNames.add(name);
            }
        } catch (JSONException e) {
            DebugLog.error("JSON", "Json parsing error: " + e.getMessage());
        }
        return categoryList;
    }
}
