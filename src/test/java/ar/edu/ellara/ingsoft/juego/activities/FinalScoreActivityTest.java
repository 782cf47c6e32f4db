/*
 * Robolectric tests for the final score screen, each opening it with an intent carrying score 120
 * and 60 seconds played, flagged as a new best when asked. They check the labels and the new-best
 * colour, play again, the leaderboard button with its sign-in, and the rate-us dialog that appears
 * after a number of finished games. The scores field is replaced by each open call, while stored
 * preferences persist across opens within one test.
 */
package ar.edu.ellara.ingsoft.juego.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.games.GamesClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.model.GeneralPreferences;
import ar.edu.ellara.ingsoft.juego.preferences.PreferencesAdministrator;

@RunWith(RobolectricTestRunner.class)
public class FinalScoreActivityTest {

	private FinalScoreActivity scores;

	/**
	 * Score and time go in as strings; isHighest is added only when true, so the false case leaves
	 * the extra absent.
	 */
	private void open(boolean isHighest) {
		Intent intent = new Intent().putExtra("score", "120").putExtra("time_played", "60");
		if (isHighest) {
			intent.putExtra("isHighest", true);
		}
		// setup drives the screen to resumed; the rate-us test relies on each open counting one
		// finished game.
		scores = Robolectric.buildActivity(FinalScoreActivity.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) scores.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started intent from the shadow's queue, so each call returns a later intent,
	 * or null when none is left.
	 */
	private Intent nextScreen() {
		return shadowOf(scores).getNextStartedActivity();
	}

	@Test
	public void showsScoreTimeAndBestHighlightedOnlyWhenNew() {
		GeneralPreferences.save(RuntimeEnvironment.getApplication(), GeneralPreferences.HIGHEST_SCORE, 120L);
		open(true);
		assertEquals("120", text(R.id.final_score));
		assertEquals("60 seconds", text(R.id.total_time));
		assertEquals("120", text(R.id.highest_score));
		int newBest = scores.getResources().getColor(R.color.magical_text_new_high_score);
		assertEquals(newBest, ((TextView) scores.findViewById(R.id.highest_score)).getCurrentTextColor());
		assertEquals("Ad", text(R.id.adView));

		// Same stored best, but without isHighest the label must not get the new-best colour.
		open(false);
		assertNotEquals(newBest, ((TextView) scores.findViewById(R.id.highest_score)).getCurrentTextColor());
	}

	@Test
	public void playAgainOpensTheGame() {
		open(false);
		scores.findViewById(R.id.button_play_again).performClick();
		assertEquals(LevelActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertTrue(scores.isFinishing());
	}

	@Test
	public void seeHighScoreSignsInFirstThenOpensTheLeaderboard() {
		GeneralPreferences.save(RuntimeEnvironment.getApplication(), GeneralPreferences.HIGHEST_SCORE, 120L);
		open(false);
		// Starts signed out; one click must sign in, submit the stored 120 and then open the
		// leaderboard.
		assertFalse(scores.isSignedIn());
		scores.findViewById(R.id.button_see_highscore).performClick();

		assertTrue(scores.isSignedIn());
		assertEquals("submitScore highscore 120", ShadowLog.getLogsForTag("GamesClient").get(0).msg);
		Intent leaderboard = nextScreen();
		assertEquals("highscore", leaderboard.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));

		// Signed in now, the second click opens the leaderboard again but the log still holds one
		// submission, matching the once-only flag in submitHighestScoreIfAny.
		scores.findViewById(R.id.button_see_highscore).performClick();
		assertEquals("highscore", nextScreen().getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
		assertEquals(1, ShadowLog.getLogsForTag("GamesClient").size());
	}

	@Test
	public void rateUsAsksOnceTheGameCountIsReachedAndTakesEachAnswer() {
		// Four finished games bring no dialog; the fifth open below shows it.
		for (int i = 0; i < 4; i++) {
			open(false);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		open(false);
		// Neutral resets the count to zero but keeps asking on, so five more games bring the
		// dialog back.
		answer(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, PreferencesAdministrator.howManyTimesItPlayedForRateUs(scores));
		assertTrue(PreferencesAdministrator.shouldAskTheUserForFeedback(scores));

		for (int i = 0; i < 5; i++) {
			open(false);
		}
		// Positive opens the store listing for the package and turns asking off for good.
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent store = nextScreen();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=ar.edu.ellara.ingsoft.juego", store.getDataString());
		assertFalse(PreferencesAdministrator.shouldAskTheUserForFeedback(scores));

		// Clears the recorded dialog so the null check sees only what the next open shows.
		ShadowAlertDialog.reset();
		open(false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateUsNoStopsAsking() {
		for (int i = 0; i < 5; i++) {
			open(false);
		}
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(PreferencesAdministrator.shouldAskTheUserForFeedback(scores));
	}

	/**
	 * Idles the main looper after the click so work posted by the button runs, then resets so a
	 * later lookup cannot return this dialog.
	 */
	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
	}
}
