/*
 * Plain holder for one category-list load; the two lists start empty and are filled by whoever
 * runs the load.
 */
package app.download;

import app.theme.ThemeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of loading the theme category list: names and ids in server order, the
 * "What's new" themes and the fetch status ("#TIME_OUT#" after a timeout).
 */
public class CategoryList {
    public List<String> categoryNames = new ArrayList<String>();
    public List<String> categoryIds = new ArrayList<String>();
    /**
     * newThemes starts null, unlike the two lists, so readers must check it before use.
     */
    public ArrayList<ThemeData> newThemes;
    public String response = "";
}
