/*
 * Holds a theme id and a total count as strings, and sorts by the numeric value of themeId, so "3"
 * comes before "12".
 */
package app.theme.net;

public class ThemeItem implements Comparable<ThemeItem> {

    /**
     * A null or non-numeric themeId makes parseInt throw while sorting.
     */
    @Override
    public int compareTo(ThemeItem o) {
        return Integer.parseInt(themeId) - Integer.parseInt(o.getThemeId());
    }

    public void setId(int id) {
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setTotalCount(String totCount) {
        this.totalCount = totCount;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String themeId;
    public String totalCount;
}
