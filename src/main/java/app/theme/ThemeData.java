/*
 * Plain data holder that is filled from a theme JSON entry and read by the list screens and the
 * download code. Every field is public, and most have two or three accessor names that reach the
 * same field, so a value written through one name is seen through all the others, for example
 * setThemeLocalPath and getAnimPath. Nothing here checks values or keeps fields consistent with
 * one another; the local paths, the flags and progress are whatever the last caller set.
 */
package app.theme;

import java.io.File;

/**
 * One downloadable theme: a Unity asset bundle plus an mp3, with its local paths under
 * ThemeLoader.getSongDirectory() and its download state. The list screens call several
 * accessors under other names; each group below reads and writes one field. A row built
 * with only the placeholder flag set is an ad / header row and carries no theme fields.
 */
public class ThemeData {

    public int id;
    public String isPremium;
    public String thumbnail;
    public String themeName;
    public String gameObjectName;
    public String bundleUrl;
    public String bundleName;
    public String bundlePath;
    /**
     * Sizes are longs, but their setters take an int, so those setters can only set sizes up to
     * Integer.MAX_VALUE bytes; the int widens on assignment.
     */
    public long bundleSize;
    public String soundFile;
    public String soundName;
    public String soundPath;
    public long soundSize;
    public String themeCounter;
    public String appVersion;
    public ThemeInfo themeInfo;
    public String noOfImages;
    public String height;
    public String width;
    public String videoOrCard;
    /**
     * One flag serves ad rows and header rows alike: setPlaceholder and setHeader write it, and
     * isPlaceholder, isAd and isHeader all return it, so those three can never disagree.
     */
    public boolean placeholder;
    /**
     * downloading and availableOffline are independent flags; nothing in this class clears one
     * when the other is set.
     */
    public boolean downloading;
    public boolean availableOffline;
    public int progress;

    public ThemeData() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getThemeId() {
        return id;
    }

    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    public String getPremiumFlag() {
        return isPremium;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbUrl() {
        return thumbnail;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getName() {
        return themeName;
    }

    public void setGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    public String getAssetName() {
        return gameObjectName;
    }

    /**
     * setThemeBundle and setBundleUrl both write the remote bundle URL that getAnimUrl and
     * getThemeUrl read back.
     */
    public void setThemeBundle(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public String getAnimUrl() {
        return bundleUrl;
    }

    public String getThemeUrl() {
        return bundleUrl;
    }

    /**
     * The bundle file name, the last segment of the bundle URL.
     */
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setImagePackName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getAssetFileName() {
        return bundleName;
    }

    /**
     * setBundlePath and setThemeLocalPath both write the local bundle path, and
     * getDownloadLocation derives its folder from that path.
     */
    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public void setThemeLocalPath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public String getAnimFilePath() {
        return bundlePath;
    }

    public String getAnimPath() {
        return bundlePath;
    }

    public void setBundleSize(int bundleSize) {
        this.bundleSize = bundleSize;
    }

    public long getAnimFileSize() {
        return bundleSize;
    }

    public long getAnimLength() {
        return bundleSize;
    }

    public void setSoundFile(String soundFile) {
        this.soundFile = soundFile;
    }

    public String getSoundUrl() {
        return soundFile;
    }

    /**
     * The sound file name with its ".mp3" extension.
     */
    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    /**
     * Writes the same file name as setSoundName, so the displayed song name keeps its ".mp3"
     * extension.
     */
    public void setSongDisplayName(String soundName) {
        this.soundName = soundName;
    }

    public String getSoundName() {
        return soundName;
    }

    public String getSongDisplayName() {
        return soundName;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    /**
     * setSoundPath and setSongLocalPath both write the local mp3 path that getSoundFilePath and
     * getSoundPath read.
     */
    public void setSongLocalPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public String getSoundFilePath() {
        return soundPath;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundSize(int soundSize) {
        this.soundSize = soundSize;
    }

    public long getSoundFileSize() {
        return soundSize;
    }

    public long getSoundLength() {
        return soundSize;
    }

    public void setThemeCounter(String themeCounter) {
        this.themeCounter = themeCounter;
    }

    public String getCounter() {
        return themeCounter;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * May be null when the theme's info JSON failed to parse.
     */
    public void setThemeInfo(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
    }

    public ThemeInfo getThemeInfo() {
        return themeInfo;
    }

    public void setNoOfImages(String noOfImages) {
        this.noOfImages = noOfImages;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setVideoOrCard(String videoOrCard) {
        this.videoOrCard = videoOrCard;
    }

    /**
     * The folder both local files are downloaded to.
     */
    public String getDownloadLocation() {
        // Takes the parent folder of the bundle path, so "/data/songs/a.bundle" gives
        // "/data/songs". The result is null when no bundle path is set or when the path has no
        // parent, such as a bare file name.
        return bundlePath == null ? null : new File(bundlePath).getParent();
    }

    /**
     * Returns the same value as getSoundName and getSongDisplayName.
     */
    public String getSoundZip() {
        return soundName;
    }

    /**
     * Returns the same bundle file name as getAssetFileName.
     */
    public String getAnimZip() {
        return bundleName;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public void setHeader(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public boolean isAd() {
        return placeholder;
    }

    public boolean isHeader() {
        return placeholder;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setAvailableOffline(boolean availableOffline) {
        this.availableOffline = availableOffline;
    }

    /**
     * setDownloaded is another name for setAvailableOffline.
     */
    public void setDownloaded(boolean availableOffline) {
        this.availableOffline = availableOffline;
    }

    public boolean isAvailableOffline() {
        return availableOffline;
    }

    /**
     * Stored as given; nothing here clamps it to 0..100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
