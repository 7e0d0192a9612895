/*
 * Shared string keys for preferences and fragment tags, plus small integer codes for language and
 * star clicks.
 */
package it.mce_2018.Utils;

public class Constants {

    public static final String PREF_KEY_LANGUAGE = "key_language";
    public static final String PREF_KEY_SAVED_MAPS = "key_saved_map";
    public static final String LAST_UPDATE = "last_update";

    public static final String FRAGMENT_MCE_2016 = "fragment_mce_2016";
    public static final String FRAGMENT_EVENTI = "fragment_eventi";
    public static final String FRAGMENT_EVENTI_DETTAGLIO = "fragment_eventi_dettaglio";
    public static final String FRAGMENT_CONVEGNI_DETTAGLIO = "fragment_convegni_dettaglio";
    public static final String FRAGMENT_CONVEGNI = "fragment_convegni";
    public static final String FRAGMENT_ESPOSITORI_DETAGLIO = "fragment_espositore_dettaglio";
    public static final String FRAGMENT_PER_VISITARCI = "fragment_per_visitarci";

    /**
     * Utils.getLocaleLang returns LANG_ITALIAN when the default locale language is "it" and
     * LANG_NOT_ITALIAN for any other, e.g. "en" gives 2.
     */
    public static final int LANG_NOT_ITALIAN = 2;
    public static final int LANG_ITALIAN = 1;

    // star clicked
    public static int EXHIBITORS_STAR_CLICKED = 1;
    /**
     * The three star codes are distinct, 1 to 3, so a receiver can tell them apart by value.
     */
    public static int EVENTS_STAR_CLICKED = 2;
    public static int CONFERENCES_STAR_CLICKED = 3;


}
