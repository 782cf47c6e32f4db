/*
 * Gives typed static access to one shared preference file. Each public method picks a constant
 * from Preferences and hands it to a private boolean or int helper, which uses the constant's name
 * as the key. The defaults set first-run behaviour: sound, the tutorial and the feedback prompt
 * start on, the highscore flag starts false and the play counter starts at 0.
 */
package ar.edu.ellara.ingsoft.juego.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import static ar.edu.ellara.ingsoft.juego.preferences.Preferences.*;

public class PreferencesAdministrator {

    /**
     * All these settings live in this file, which is separate from the one GeneralPreferences
     * uses, so their keys never collide.
     */
    private static final String APP_PREFERENCES = "MagicalMaestro";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(APP_PREFERENCES, 0);
    }

    public static boolean hasSubmittedAHighscore(Context context) {
        return getBooleanPreference(context, HAS_SUBMITTED_A_HIGHSCORE, false);
    }

    public static void highScoreSubmitted(Context context) {
        saveBooleanPreference(context, HAS_SUBMITTED_A_HIGHSCORE, true);
    }

    public static boolean isSoundEnabled(Context context) {
        return getBooleanPreference(context, SOUND_ENABLED, true);
    }

    public static void setSoundEnabled(Context context, boolean isEnabled) {
        saveBooleanPreference(context, SOUND_ENABLED, isEnabled);
    }

    /**
     * The first call reads the default 0 and stores 1. resetGameCounter sets the count back to 0.
     */
    public static void countThisGame(Context context) {
        int times = getIntPreference(context, RATE_US_COUNTER, 0);
        saveIntPreference(context, RATE_US_COUNTER, ++times);
    }

    public static int howManyTimesItPlayedForRateUs(Context context) {
        return getIntPreference(context, RATE_US_COUNTER, 0);
    }

    public static void resetGameCounter(Context context) {
        saveIntPreference(context, RATE_US_COUNTER, 0);
    }

    /**
     * This stays true until stopAskingForFeedback stores false, and no method here sets it back to
     * true.
     */
    public static boolean shouldAskTheUserForFeedback(Context context) {
        return getBooleanPreference(context, RATE_US_SHOULD_ASK_FOR_FEEDBACK, true);
    }

    public static void stopAskingForFeedback(Context context) {
        saveBooleanPreference(context, RATE_US_SHOULD_ASK_FOR_FEEDBACK, false);
    }

    public static boolean shouldShowTutorial(Context context) {
        return getBooleanPreference(context, SHOW_TUTORIAL, true);
    }

    public static void stopShowingTutorial(Context context) {
        saveBooleanPreference(context, SHOW_TUTORIAL, false);
    }

    /**
     * Each call opens its own editor, so each setting is written by itself, and commit blocks
     * until the file is written.
     */
    private static void saveBooleanPreference(Context context, Preferences preference, boolean isEnabled) {
        SharedPreferences settings = getPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(preference.name(), isEnabled);
        editor.commit();
    }

    /**
     * An unset key returns the caller's default, which is how each flag gets its first-run value.
     */
    private static boolean getBooleanPreference(Context context, Preferences preference, boolean defaultValue) {
        SharedPreferences settings = getPreferences(context);
        return settings.getBoolean(preference.name(), defaultValue);
    }

    private static void saveIntPreference(Context context, Preferences preference, int value) {
        SharedPreferences settings = getPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(preference.name(), value);
        editor.commit();
    }

    private static int getIntPreference(Context context, Preferences preference, int defaultValue) {
        SharedPreferences settings = getPreferences(context);
        return settings.getInt(preference.name(), defaultValue);
    }

}
