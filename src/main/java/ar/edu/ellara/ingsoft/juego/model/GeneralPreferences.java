/*
 * Saves and reads long values, such as the highest score, in a preference file named after this
 * class. get returns 0 for any key that was never saved.
 */
package ar.edu.ellara.ingsoft.juego.model;

import android.content.Context;
import android.content.SharedPreferences;

public class GeneralPreferences {

    public static String HIGHEST_SCORE = "highestScore";

    public static void save(Context context, String key, Long finalScore) {
        final SharedPreferences preferences = context.getSharedPreferences(GeneralPreferences.class.getSimpleName(), 0);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, finalScore);
        // commit writes synchronously, so a get right after save already sees the new value.
        editor.commit();
    }

    public static Long get(Context context, String key) {
        return context.getSharedPreferences(GeneralPreferences.class.getSimpleName(), 0).getLong(key, 0L);
    }
}
