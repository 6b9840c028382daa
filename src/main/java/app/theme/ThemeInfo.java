/*
 * Holds the four text values of a theme's info panel, plus a flag that replaces them all.
 */
package app.theme;

/**
 * The details shown in a theme's info panel, read from the "Theme_Info" JSON of a theme entry.
 */
public class ThemeInfo {
    /**
     * True makes the info panel show "NA" in all four fields.
     */
    public boolean notAvailable;
    public String category;
    public String noOfImage;
    public String size;
    public String type;
}
