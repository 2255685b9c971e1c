/*
 * Holds the shared preference key names and the Flurry API key used across the app.
 */
package me.compath.pensta.constant;

public class Constant {

    /* shared pref keys */
    public static final String PJS_KEY_NO_MORE_RATE_POPUP   = "NO_MORE_RATE_POPUP";
    public static final String PJS_KEY_DATE_SHOWED_RATE_POPUP = "DATE_SHOWED_RATE_POPUP";
    public static final String PJS_KEY_USE_CNT              = "USE_CNT";
    public static final String PJS_KEY_OPENED_NYC_POPUP     = "OPENED_NYC_POPUP";
    public static final String PJS_KEY_OPENED_ALBUM_POPUP   = "OPENED_ALBUM_POPUP";
    /**
     * AboutActivity sets RATED_APP and OPENED_ABOUT to true in the PenstaSystemPref file.
     */
    public static final String PJS_KEY_RATED_APP            = "RATED_APP";
    public static final String PJS_KEY_OPENED_ABOUT         = "OPENED_ABOUT";

    /* api keys */
    public static final String FLURRY_API_KEY               = "YOUR_FLURRY_API_KEY";

}
