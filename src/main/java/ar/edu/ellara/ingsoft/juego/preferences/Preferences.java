/*
 * Lists the app's setting keys; each constant's name() is the stored key string.
 */
package ar.edu.ellara.ingsoft.juego.preferences;

public enum Preferences {
    SHOW_TUTORIAL, SOUND_ENABLED, RATE_US_COUNTER, RATE_US_SHOULD_ASK_FOR_FEEDBACK, HAS_SUBMITTED_A_HIGHSCORE
}
