/*
 * Records screen visits and game events through Google Analytics' EasyTracker. Events are labeled
 * by the Category enum plus either an Action constant or a free-text action, with an optional
 * numeric score. Building a Tracker puts analytics into verbose logging and dry-run mode when the
 * app is debuggable, so debug builds log hits without sending them. The activity start and stop
 * calls are meant to be paired from an activity's lifecycle, while the event calls use the context
 * kept at construction.
 */
package ar.edu.ellara.ingsoft.juego.estadisticas;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;

public class Tracker {

    public enum Category {

        START,
        GAME_FINISHED,
        INVITE,
        TUTORIAL,
        RATE_DIALOG,

        GOOGLE_PLAY_GAMES,
    }

    public enum Action {
        START_APLICATION,
        FINISH_GAME,
        PLAY_AGAIN,

        INVITE_FRIENDS,
        FRIENDS_INVITED,

        TUTORIAL_STARTED,
        TUTORIAL_ENDED,
        TUTORIAL_SKIP,

        RATE_NOW,
        RATE_LATER,
        NOT_RATE,

        /* GOOGLE_PLAY EVENTS */
        SEE_RANKING,
        LOGIN,
        PLAY_AS_GUEST,
        SUBMIT_HIGHSCORE_IF_HAS_PLAYED_WITHOUT_LOGIN,
        SEE_RANKING_NOT_SIGNED_IN,
    }

    /**
     * Context used by every event overload. The activity start and stop methods use the activity
     * passed in instead.
     */
    private final Context context;

    public Tracker(Context context) {
        this.context = context;
        enableDebug(context);
    }

    private void enableDebug(Context context) {

        if (isDebuggable(context)) {
            GoogleAnalytics.getInstance(context).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            GoogleAnalytics.getInstance(context).setDryRun(true);
        }
    }

    private boolean isDebuggable(Context context) {
        // Masks the application flags with FLAG_DEBUGGABLE; a nonzero result means the debuggable
        // bit is set.
        return ( 0 != ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
    }

    public void activityRegistration(Activity activity) {
        // Any exception is swallowed, so a tracking failure never reaches the calling activity's
        // lifecycle method.
        try {
            EasyTracker.getInstance(activity).activityStart(activity);
        } catch (Exception e) {
        }
    }

    public void activityExitRegistration(Activity activity) {
        try {
            EasyTracker.getInstance(activity).activityStop(activity);
        } catch (Exception e) {
        }
    }

    public void eventRegistration(Category category, Action action, String label) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        // A null value means the event carries no numeric value.
        easyTracker.send(MapBuilder.createEvent(category.name(), action.name(), label, null).build());
    }

    public void eventRegistration(Category category, Action action, String label, int score) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        // The score is widened to long and becomes the event's numeric value.
        easyTracker.send(MapBuilder.createEvent(category.name(), action.name(), label, (long) score).build());
    }

    /**
     * Overload for actions that have no Action constant; the string is sent as given.
     */
    public void eventRegistration(Category categoria, String action, String label) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        easyTracker.send(MapBuilder.createEvent(categoria.name(), action, label, null).build());
    }

    public void eventRegistration(Category category, String action, String label, int score) {
        // Only this string-action overload with a score catches exceptions. The other three event
        // overloads let them propagate to the caller.
        try{
            EasyTracker easyTracker = EasyTracker.getInstance(context);
            easyTracker.send(MapBuilder.createEvent(category.name(), action, label, (long) score).build());
        } catch (Exception e){
        }
    }
}
