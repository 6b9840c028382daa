/*
 * Fetches theme categories and per-category theme lists as JSON, turns them into CategoryList and
 * ThemeData objects, and stores the raw JSON through ContentHelper. loadCategoryData reads
 * category ids and names plus a list of new themes. fetchSingleCategoryThemes, reached through
 * getOnlineSingleThemes, parses one category's themes with parseThemes, which gives each theme
 * local sound and bundle paths in a song folder under external storage. getBaseDirectory and
 * getSongDirectory create those folders when needed, and isInsideDirectory keeps server-supplied
 * file names inside the song folder. JSON errors are logged and leave partial results.
 */
package app.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.fenveren.PluginClass;

import app.log.DebugLog;
import app.theme.ContentHelper;
import app.theme.ThemeCategory;
import app.theme.ThemeData;
import app.theme.ThemeInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeLoader {

    /**
     * Returns true whenever getActiveNetworkInfo gives a non-null NetworkInfo, without checking
     * whether that network is connected.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info == null)
            return false;
        return true;
    }

    /**
     * Fixed name of the app folder under external storage that getBaseDirectory builds on.
     */
    public final String getFolderName() {
        return "P9Videos";
    }

    /**
     * Static, so these lists are shared by every ThemeLoader and last for the whole process.
     */
    public static ArrayList<ThemeCategory> categories;
    public static ArrayList<ProgressState> themes;

    static  {
        categories = new ArrayList<ThemeCategory>();
        themes = new ArrayList<ProgressState>();
    }

    public static int loadCount = 0;

    public ThemeLoader() {
        new Handler();
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison. The separator
     * added to the base stops a sibling such as /s/dir2/x from matching the base /s/dir, and it
     * also means the base itself does not count as inside. Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Null, empty or the text "null" gives a ThemeInfo with only notAvailable (false) set. Bad JSON or a
     * missing key returns null.
     */
    public static ThemeInfo parseThemeInfo(String jsonData) {
        ThemeInfo themeInfo;
        DebugLog.debug("JJJ","jsonString = "+jsonData);
        themeInfo = new ThemeInfo();
        themeInfo.notAvailable = false;
        if (null != jsonData && !jsonData.equals("") && !jsonData.equals("null")) {
            try {
                JSONObject object = new JSONObject(jsonData);
                // The value under "data" is read as text and parsed again as its own JSON object.
                // All four keys must be in that inner object, or null is returned.
                String data = object.getString("data");
                JSONObject dataObj = new JSONObject(data);
                themeInfo.category = dataObj.getString("Category");
                themeInfo.noOfImage = dataObj.getString("NoOfImage");
                themeInfo.size = dataObj.getString("Size");
                themeInfo.type = dataObj.getString("Type");
            } catch (JSONException e) {
                e.printStackTrace();
                DebugLog.error("ERR", "ThemeInfo Json Exception : " + e.getMessage());
                return null;
            }
        }
        return themeInfo;
    }

    /**
     * Returns an empty list when the fetch gives null. The raw response is saved under the
     * category name only if parseThemes finishes without a JSONException; otherwise the themes
     * parsed before the error are returned and nothing is saved.
     */
    public ArrayList<ThemeData> fetchSingleCategoryThemes(
            int categoryId,
            String category
    ) {
        DebugLog.debug("PREE", "fillSingleCatJsonData() called");
        final ArrayList<ThemeData> result = new ArrayList<ThemeData>();
        HttpFetcher fetcher = new HttpFetcher();
        DebugLog.debug("JSON", "json_theame_file = " + PluginClass.extraSetting);
        // This request uses PluginClass.extraSetting with the category id, while loadCategoryData
        // uses PluginClass.videoCounterKey with -1.
        String jsonStr = fetcher.fetchJson(PluginClass.extraSetting, categoryId);
        DebugLog.error("JSON", "Response from url: " + jsonStr);

        if (jsonStr != null) {
            try {
                parseThemes(jsonStr, "data", result);
                ContentHelper.saveJson(jsonStr, category);
            } catch (final JSONException e) {
                DebugLog.error("JSON", "Json parsing error: " + e.getMessage());
            }
        } else {
            DebugLog.error("JSON", "Couldn't get json from server.");
        }
        DebugLog.debug("PREE", "fillSingleCatJsonData() called End");
        return result;
    }

    /**
     * Adds the themes of the array under key to result, with their local paths in the song
     * folder. Entries whose sound or bundle file would land outside that folder are skipped; on a
     * JSONException the entries added so far stay in result.
     */
    public void parseThemes(String jsonStr, String key, ArrayList<ThemeData> result) throws JSONException {
        // getSongDirectory creates the folder if needed. Passing its result through File collapses
        // the doubled separator it contains.
        String themeFolderPath = new File(getSongDirectory()).getAbsolutePath();
        JSONArray responses = new JSONObject(jsonStr).getJSONArray(key);
        for (int index = 0; index < responses.length(); index++) {
            JSONObject responseData = responses.getJSONObject(index);
            File themeFolder = new File(themeFolderPath);
            String soundFileName = responseData.getString("SoundName") + ".mp3";
            String bundleURL = responseData.getString("Theme_Bundle");
            String bundleName = bundleURL.substring(bundleURL.lastIndexOf("/") + 1);
            // A name such as "../x.mp3" would resolve outside the song folder, so the whole entry
            // is skipped and the loop moves on.
            if (!isInsideDirectory(themeFolder, new File(themeFolder, soundFileName))
                    || !isInsideDirectory(themeFolder, new File(themeFolder, bundleName))) {
                DebugLog.error("JSON", "Invalid file name in theme entry: " + index);
                continue;
            }
            // Any key missing from the entry throws JSONException from here on and stops the loop,
            // unlike the skip above.
            ThemeData mTheamDatas = new ThemeData();
            mTheamDatas.setId(responseData.getInt("Id"));
            mTheamDatas.setIsPremium(responseData.getString("Is_Preimum"));
            mTheamDatas.setThumbnail(responseData.getString("Thumnail_Big"));
            mTheamDatas.setThemeName(responseData.getString("Theme_Name"));
            mTheamDatas.setGameObjectName(responseData.getString("GameobjectName"));
            mTheamDatas.setThemeBundle(responseData.getString("Theme_Bundle"));
            mTheamDatas.setNoOfImages(responseData.getString("NoOfImages"));
            mTheamDatas.setHeight(responseData.getString("Height"));
            mTheamDatas.setWidth(responseData.getString("Width"));
            mTheamDatas.setVideoOrCard(responseData.getString("VideoOrCard"));
            mTheamDatas.setThemeCounter(responseData.getString("Theme_Counter"));
            mTheamDatas.setSoundFile(responseData.getString("SoundFile"));
            mTheamDatas.setSoundName(responseData.getString("SoundName") + ".mp3");
            mTheamDatas.setSoundSize(responseData.getInt("sound_size"));
            mTheamDatas.setBundleSize(responseData.getInt("bundle_size"));
            mTheamDatas.setBundleUrl(responseData.getString("Theme_Bundle"));
            mTheamDatas.setAppVersion(responseData.getString("App_Version"));
            // parseThemeInfo returns null on bad JSON, so the stored theme info can be null.
            mTheamDatas.setThemeInfo(parseThemeInfo(responseData.getString("Theme_Info")));
            // This is the same file name that passed the folder check above, so the stored path
            // stays inside the folder.
            mTheamDatas.setSoundPath(themeFolderPath + File.separator + soundFileName);

            mTheamDatas.setBundleName(bundleName);
            mTheamDatas.setBundlePath(themeFolderPath + File.separator + bundleName);
            result.add(mTheamDatas);
        }
    }

    /**
     * Copies the fetched list into a new one, so the result is empty when nothing was fetched or
     * parsed.
     */
    public ArrayList<ThemeData> getOnlineSingleThemes(Context context, String category, int categoryId) {
        DebugLog.debug("PREE", "getOnlineSingleTheamCatData() called");
        ArrayList<ThemeData> mThemeList = new ArrayList<ThemeData>();
        mThemeList.addAll(fetchSingleCategoryThemes(categoryId, category));
        DebugLog.debug("PREE", "mMusicDatas.size() = " + mThemeList.size());
        DebugLog.debug("PREE", "getOnlineSingleTheamCatData() End");
        return mThemeList;
    }

    /**
     * Shows a short "No Internet connection" toast only when offline and isUIInvoking is true.
     * Toast.makeText needs a thread with a Looper, so pass false on other threads.
     */
    public boolean checkConnectivity(Context context, boolean isUIInvoking) {
        DebugLog.debug("PREE", "checkConnectivity() start");
        final boolean isConnected = isNetworkAvailable(context);
        if (isConnected) {
            DebugLog.debug("PREE", "checkConnectivity() End true");
            return true;
        } else {
            if (isUIInvoking) {
                Toast.makeText(context, "No Internet connection", Toast.LENGTH_SHORT).show();
            }
            DebugLog.debug("PREE", "checkConnectivity() End false");
            return false;
        }
    }

    /**
     * getBaseDirectory ends in a separator, so the returned string holds two separators in a row,
     * as in P9Videos//.TheamSongDir. The leading dot hides the folder from most file listings. The
     * result of mkdirs is not checked, so the path is returned even if the folder could not be
     * made.
     */
    public String getSongDirectory() {
        String dir = getBaseDirectory();
        String selectedPath = dir+ File.separator+".TheamSongDir";
        File f = new File(selectedPath);
        if (!f.exists())
            f.mkdirs();
        return selectedPath;
    }

    public final String getBaseDirectory() {
        // Built from the external storage root and getFolderName, and always ends in a separator.
        // The folder is created if missing, and the result of mkdirs is not checked.
        String homePath = Environment.getExternalStorageDirectory().toString() + File.separator+getFolderName()+File.separator;
        File home = new File(homePath);
        if (!home.exists()) {
            home.mkdirs();
        }
        return homePath;
    }

    /**
     * Adds the ids and names of the categories under "data" to categoryList; on a JSONException
     * the categories read so far stay.
     */
    public static void parseCategories(JSONObject jsonObj, CategoryList categoryList) throws JSONException {
        // Getting JSON Array node
        JSONArray categories = jsonObj.getJSONArray("data");
        // looping through all categories
        for (int i = 0; i < categories.length(); i++) {

            JSONObject category = categories.getJSONObject(i);

            /*
                theme category
             */
            String id = category.getString("Id");
            String name = category.getString("Cat_Name");

            // Both reads happen before either add, so categoryIds and categoryNames stay the same
            // length and index-aligned even when a later entry throws.
            categoryList.categoryIds.add(id);
            categoryList.categoryNames.add(name);
        }
    }

    /**
     * Always returns a CategoryList. On a null response only categoryNames is set here; on
     * "#TIME_OUT#" the response field also holds that text and nothing is parsed.
     */
    public CategoryList loadCategoryData() {
        DebugLog.debug("PREE", "jsonCatData() called");
        final CategoryList categoryList = new CategoryList();
        categoryList.categoryNames = new ArrayList<String>();

        HttpFetcher fetcher = new HttpFetcher();
        DebugLog.debug("JSON", "json_theame_cat = " + PluginClass.videoCounterKey);
        String jsonStr = fetcher.fetchJson(PluginClass.videoCounterKey, -1);
        DebugLog.error("JSON", "Response from url: " + jsonStr);

        if (jsonStr != null) {
            // This marker is passed back in categoryList.response so callers can tell it apart
            // from other outcomes, which never set response here.
            if (jsonStr.equals("#TIME_OUT#")) {
                categoryList.response = jsonStr;
                DebugLog.debug("PREE", "jsonCatData() called End");
                return categoryList;
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                parseCategories(jsonObj, categoryList);
                // The category JSON is saved only after the whole "data" array parsed. If that
                // parsing throws, newThemes is never assigned here and nothing is saved.
                ContentHelper.saveCategoryJson(jsonStr);
                // The list is created before "newTheme" is read, so a response without that array
                // still gives an empty list alongside the categories already read.
                categoryList.newThemes = new ArrayList<ThemeData>();
                JSONArray newThemes = jsonObj.getJSONArray("newTheme");

                DebugLog.debug("EEE", "MMMSSSVVV = " + newThemes.toString());
                for (int i = 0; i < newThemes.length(); i++) {

                    JSONObject jObject = newThemes.getJSONObject(i);
                    // Unlike parseThemes, these entries get no local paths, sizes or bundle name,
                    // and they pass no folder check.
                    ThemeData mTheamDatas = new ThemeData();
                    mTheamDatas.setId(jObject.getInt("Id"));
                    mTheamDatas.setIsPremium(jObject.getString("Is_Preimum"));
                    mTheamDatas.setThumbnail(jObject.getString("Thumnail_Big"));
                    mTheamDatas.setThemeName(jObject.getString("Theme_Name"));
                    mTheamDatas.setGameObjectName(jObject.getString("GameobjectName"));
                    mTheamDatas.setThemeBundle(jObject.getString("Theme_Bundle"));
                    mTheamDatas.setNoOfImages(jObject.getString("NoOfImages"));
                    mTheamDatas.setHeight(jObject.getString("Height"));
                    mTheamDatas.setWidth(jObject.getString("Width"));
                    mTheamDatas.setVideoOrCard(jObject.getString("VideoOrCard"));
                    mTheamDatas.setThemeCounter(jObject.getString("Theme_Counter"));
                    mTheamDatas.setSoundFile(jObject.getString("SoundFile"));
                    mTheamDatas.setSoundName(jObject.getString("SoundName") + ".mp3");
                    mTheamDatas.setBundleUrl(jObject.getString("Theme_Bundle"));
                    mTheamDatas.setThemeInfo(parseThemeInfo(jObject.getString("Theme_Info")));
                    categoryList.newThemes.add(mTheamDatas);
                    DebugLog.debug("EEE", "Json = " + categoryList.newThemes.size());
                }
                // Saved with WhatsNew as an unquoted key, wrapping the raw array, under the tab
                // title that the "What's New" tab reads it by.
                ContentHelper.saveJson("{WhatsNew: " + newThemes.toString() + "}", "What's New");
            } catch (final JSONException e) {
                DebugLog.error("JSON", "Json parsing error: " + e.getMessage());
            }
        } else {
            DebugLog.error("JSON", "Couldn't get json from server.");
        }
        DebugLog.debug("PREE", "jsonCatData() called End");
        return categoryList;
    }

}
