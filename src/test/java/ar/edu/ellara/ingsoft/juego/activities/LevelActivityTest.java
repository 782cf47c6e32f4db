/*
 * Robolectric tests for the game screen, driven by drawing stored gestures onto its pad through
 * GesturePad and advancing the main looper clock. They cover points by match quality, the miss
 * penalty floored at zero, the time bonus, the 60-second clock that ends on the final score
 * screen, best-score storage and leaderboard submission, pause and resume of clock and music, and
 * the restart and back dialogs. LevelManager keeps the run's level and points in static state, so
 * each test resets it before building the screen.
 */
package ar.edu.ellara.ingsoft.juego.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import ar.edu.ellara.ingsoft.juego.GesturePad;
import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.managers.LevelManager;
import ar.edu.ellara.ingsoft.juego.managers.SoundManager;
import ar.edu.ellara.ingsoft.juego.model.GeneralPreferences;
import ar.edu.ellara.ingsoft.juego.model.Level;
import ar.edu.ellara.ingsoft.juego.preferences.PreferencesAdministrator;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

	private ActivityController<LevelActivity> controller;
	private LevelActivity game;

	@Before
	public void startGame() {
		// Called first so run state left by an earlier test does not carry into this one.
		LevelManager.defeat();
		controller = Robolectric.buildActivity(LevelActivity.class).setup();
		game = controller.get();
	}

	private void draw(String gesture, float wobble) {
		GesturePad.draw((GestureOverlayView) game.findViewById(R.id.gesture_overlay), gesture, wobble);
	}

	/**
	 * Draws the gesture the current level asks for, so it matches.
	 */
	private void drawCurrentLevel(float wobble) {
		draw(LevelManager.getCurrentLevel(game).getGestureId(), wobble);
	}

	/**
	 * Advances the looper clock, running every timer due within that span.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return game.findViewById(id).getVisibility();
	}

	private Intent nextScreen() {
		return shadowOf(game).getNextStartedActivity();
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(0);
	}

	@Test
	public void matchingGestureScoresAndLoadsAnotherLevel() {
		// A SHAKY "one" scores between 4 and 10, so with twenty points per unit of score the total
		// lies strictly between 80 and 200, and a score under ten earns no time bonus, hence
		// time_extra is GONE.
		draw("one", GesturePad.SHAKY);

		long points = LevelManager.getCurrentPoints();
		assertTrue(points > 4 * 20 && points < 10 * 20);
		assertEquals("+" + points + " points", text(R.id.points));
		assertEquals(String.valueOf(points), text(R.id.points_value));
		assertEquals(View.VISIBLE, visibility(R.id.points_category));
		assertEquals(View.GONE, visibility(R.id.time_extra));
		assertNotEquals(Level.ONE, LevelManager.getCurrentLevel(game));
	}

	@Test
	public void missTakesFiftyPointsButNeverBelowZero() {
		draw("one", GesturePad.SHAKY);
		// After the first match the level is no longer ONE, so "one" now counts as a miss.
		String notThisLevel = "one";

		long points = LevelManager.getCurrentPoints();
		// Each miss takes min(50, points): from 130 the total goes 80, 30, 0, the last miss
		// showing -30.
		while (points > 0) {
			draw(notThisLevel, GesturePad.STEADY);
			assertEquals("-" + Math.min(50, points) + " points", text(R.id.points));
			assertEquals(Math.max(0, points - 50), (long) LevelManager.getCurrentPoints());
			points = LevelManager.getCurrentPoints();
		}
		// At zero a further miss leaves the points label empty and the total at 0.
		draw(notThisLevel, GesturePad.STEADY);
		assertEquals("", text(R.id.points));
		assertEquals("0", text(R.id.points_value));
	}

	@Test
	public void scoreOfTenOrMoreAddsFourSecondsUpToSixty() {
		// STEADY on the current level scores above 12, so four seconds are added, but the clock is
		// already full at 60.
		drawCurrentLevel(GesturePad.STEADY);
		assertEquals("+ 4 seconds", text(R.id.time_extra));

		// Each draw idles 0.7 s, so this second bonus lands about 11.4 s in, leaving about 48.6 +
		// 4 = 52.6 s: still running after 50.5 s, over after 53. Had the first bonus raised the
		// clock to 64, the run would still be going at 53 s.
		idle(10000);
		drawCurrentLevel(GesturePad.STEADY);
		idle(50500);
		assertNull(nextScreen());
		idle(2500);
		assertEquals(FinalScoreActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void clockEndsOnTheScoreScreenAndStoresANewBest() {
		draw("one", GesturePad.SHAKY);
		long points = LevelManager.getCurrentPoints();
		ProgressBar bar = (ProgressBar) game.findViewById(R.id.timeBar);

		// About 20.7 s elapsed leaves 40 s, shown as the warning; by 45.7 s the bar is red, and
		// 61.7 s passes the end.
		idle(20000);
		assertEquals("Last 40 seconds", text(R.id.time_warning));
		idle(25000);
		assertEquals(R.drawable.time_bar_red, shadowOf(bar.getProgressDrawable()).getCreatedFromResId());
		idle(16000);

		Intent scores = nextScreen();
		assertEquals(FinalScoreActivity.class.getName(), scores.getComponent().getClassName());
		// Score and time travel as strings, the form FinalScoreActivityTest sends.
		assertEquals(String.valueOf(points), scores.getStringExtra("score"));
		assertEquals("60", scores.getStringExtra("time_played"));
		assertTrue(scores.getBooleanExtra("isHighest", false));
		assertEquals(points, (long) GeneralPreferences.get(game, GeneralPreferences.HIGHEST_SCORE));
		// Signed out, so a new best is stored but nothing is submitted.
		assertTrue(ShadowLog.getLogsForTag("GamesClient").isEmpty());
		assertTrue(game.isFinishing());
	}

	@Test
	public void signedInNewBestGoesToTheLeaderboardButATieIsNoNewBest() {
		// Signed in first, so the best reached when the clock ends is submitted.
		game.beginUserInitiatedSignIn();
		draw("one", GesturePad.SHAKY);
		long points = LevelManager.getCurrentPoints();
		idle(61000);
		assertEquals("submitScore highscore " + points, ShadowLog.getLogsForTag("GamesClient").get(0).msg);
		assertTrue(PreferencesAdministrator.hasSubmittedAHighscore(game));

		// A second run with the same SHAKY draw ties the stored best: no isHighest extra and no
		// second submission.
		LevelManager.defeat();
		game = Robolectric.buildActivity(LevelActivity.class).setup().get();
		draw("one", GesturePad.SHAKY);
		idle(61000);
		Intent scores = nextScreen();
		assertEquals(String.valueOf(points), scores.getStringExtra("score"));
		assertFalse(scores.hasExtra("isHighest"));
		assertEquals(1, ShadowLog.getLogsForTag("GamesClient").size());
	}

	@Test
	public void pauseStopsTheClockAndMusicAndHidesThePadUntilResumed() {
		// Reads the SoundManager's private player by field name, so renaming that field breaks
		// this test.
		MediaPlayer music = ReflectionHelpers.getField(SoundManager.getInstance(), "inGameMusicPlayer");
		assertTrue(music.isPlaying());
		ProgressBar bar = (ProgressBar) game.findViewById(R.id.timeBar);
		// Paused by the icon before the lifecycle pause, so the resumed screen must stay paused
		// rather than restart its clock.
		game.findViewById(R.id.pause_icon).performClick();
		int progress = bar.getProgress();
		controller.pause().stop().restart().resume();

		assertEquals(View.VISIBLE, visibility(R.id.reanude_icon));
		assertEquals(View.INVISIBLE, visibility(R.id.pause_icon));
		assertEquals(View.GONE, visibility(R.id.gesture_overlay));
		assertEquals(View.VISIBLE, visibility(R.id.pause_label));
		// Five seconds pass with the bar unchanged while paused.
		idle(5000);
		assertEquals(progress, bar.getProgress());
		assertFalse(music.isPlaying());

		// Resuming through the icon restarts clock, music and pad.
		game.findViewById(R.id.reanude_icon).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.pause_icon));
		assertEquals(View.VISIBLE, visibility(R.id.gesture_overlay));
		assertEquals(View.GONE, visibility(R.id.pause_label));
		idle(2000);
		assertTrue(bar.getProgress() < progress);
		assertTrue(music.isPlaying());

		// A lifecycle pause alone, while the game runs, also leaves it paused after resume, with
		// the music off.
		controller.pause().stop().restart().resume();
		assertEquals(View.VISIBLE, visibility(R.id.pause_label));
		assertFalse(music.isPlaying());
	}

	@Test
	public void restartAndBackAskFirstThenEndTheRun() {
		draw("one", GesturePad.SHAKY);
		// Restart asks first; negative keeps the run, its pad and its points.
		game.findViewById(R.id.start_again_icon).performClick();
		assertEquals(game.getString(R.string.sure_to_restart_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, visibility(R.id.gesture_overlay));
		assertTrue(LevelManager.getCurrentPoints() > 0);

		game.findViewById(R.id.start_again_icon).performClick();
		// Positive starts a fresh game screen, finishes this one and zeroes the points.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LevelActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertTrue(game.isFinishing());
		assertEquals(0, (long) LevelManager.getCurrentPoints());

		game = Robolectric.buildActivity(LevelActivity.class).setup().get();
		draw("one", GesturePad.SHAKY);
		// Back asks with its own message; positive brings the existing home screen to the front
		// rather than a new one, and resets points and level.
		game.onBackPressed();
		assertEquals(game.getString(R.string.back_button_dialog),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent home = nextScreen();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		assertEquals(0, (long) LevelManager.getCurrentPoints());
		assertEquals(Level.ONE, LevelManager.getCurrentLevel(game));
	}
}
