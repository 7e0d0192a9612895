package it.mce_2018.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import it.mce_2018.Utils.Constants;

/**
 * The app's stored settings, in the default preferences under the keys of Constants.
 */
public class BaseSharedPreferences {

    private final SharedPreferences mPreferences;

    public BaseSharedPreferences(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** True once the preloaded maps have been copied into "filesdir". */
    public boolean areMapsSaved() {
        return mPreferences.getBoolean(Constants.PREF_KEY_SAVED_MAPS, false);
    }

    public void setMapSaved(boolean saved) {
        mPreferences.edit().putBoolean(Constants.PREF_KEY_SAVED_MAPS, saved).commit();
    }

    /** The time of the last update, as Utils.getDateAPI writes it; "" before the first. */
    public String getLastUpdate() {
        return mPreferences.getString(Constants.LAST_UPDATE, "");
    }

    public void setLastUpdate(String lastUpdate) {
        mPreferences.edit().putString(Constants.LAST_UPDATE, lastUpdate).commit();
    }
}
