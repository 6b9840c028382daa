/*
 * Fetches the theme list with an HTTP GET, parses its "data" array into ThemeItem objects, sends a
 * POST counter request for a theme, and reports whether the device has an active network. The two
 * HTTP methods block the calling thread, so on Android they must run off the main thread.
 */
package app.theme.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeRepository {

    /**
     * @param url: The url where the HTTP GET request is done to get the list of themes.
     * @return Returns the list of themes to show.
     */
    public ArrayList<ThemeItem> parseThemes(String url) {
        // The list is never null: it stays empty when the GET returns null. A JSON error partway
        // through keeps the themes read before it, so if the third entry lacks TotalCount, the
        // first two are returned.
        ArrayList<ThemeItem> themes = new ArrayList<ThemeItem>();
        HttpHelper httpHelper = new HttpHelper();
        String json = httpHelper.httpGet(url);
        if (json != null) {
            try {
                JSONObject jObj = new JSONObject(json);
                JSONArray jsonObjectsList = jObj.getJSONArray("data");
                for (int i = 0; i < jsonObjectsList.length(); i++) {
                    JSONObject themeJson = jsonObjectsList.getJSONObject(i);
                    ThemeItem item = new ThemeItem();
                    item.setId(themeJson.getInt("Id"));
                    item.setThemeId(themeJson.getString("Theme_Id"));
                    item.setTotalCount(themeJson.getString("TotalCount"));
                    themes.add(item);
                }
            } catch (JSONException e) {}
        }
        return themes;
    }

    public void sendThemeRequest(int id, String url, int counterType) {
        HttpHelper httpHelper = new HttpHelper();
        // The response is discarded; counterType only picks the parameter name.
        httpHelper.httpPost(url, id, counterType);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any non-null active network counts as available; its connected state is not checked.
        return activeNetworkInfo != null;
    }

    public boolean hasConnection(Context context, boolean showAlert) {
        // Gives the same result as isNetworkAvailable.
        if (isNetworkAvailable(context)) {
            return true;
        }
        return false;
    }
}
