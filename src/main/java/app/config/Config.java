package app.config;

/**
 * App-wide settings.
 */
public class Config {
    /**
     * Lists insert an ad row at every adInterval-th position; it must not be 0.
     */
    public static int adInterval = 5;
}
