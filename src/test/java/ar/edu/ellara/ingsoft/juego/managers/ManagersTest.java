/*
 * Checks two static managers under Robolectric: score tiers, each with allowed messages and a
 * colour tied to the chosen message, and the level sequence, whose state lives in LevelManager.
 */
package ar.edu.ellara.ingsoft.juego.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.model.Level;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

	@Before
	public void newRun() {
		// LevelManager keeps its level and points between tests, so each starts from a defeat,
		// which resets to level ONE and zero points.
		LevelManager.defeat();
	}

	/**
	 * Passes if the score's message is any one of messages and that message's colour equals color.
	 */
	private static void assertTier(double score, int color, Integer... messages) {
		int message = GestureScoreManager.getPointsCategoryMessageId(null, score);
		assertTrue(score + " gave " + message, Arrays.asList(messages).contains(message));
		assertEquals(color, GestureScoreManager.getPointsCategoryColor(null, message));
	}

	@Test
	public void scoreTiersPickTheirMessagesAndColours() {
		assertTier(10.5, Color.BLUE, R.string.excellent, R.string.amazing);
		assertTier(9, Color.rgb(255, 127, 39), R.string.very_good, R.string.really_good);
		assertTier(7, Color.GREEN, R.string.good, R.string.good_job);
		assertTier(5, Color.BLACK, R.string.no_category);
	}

	@Test
	public void tenIsPerfectButStillInTheVeryGoodTier() {
		assertTrue(GestureScoreManager.isPerfectScore(10.0));
		assertFalse(GestureScoreManager.isPerfectScore(9.99));
		// 10.0 counts as perfect yet shares the tier of 9, not 10.5.
		assertTier(10.0, Color.rgb(255, 127, 39), R.string.very_good, R.string.really_good);
	}

	@Test
	public void nextLevelIsNeverTheSameOneAndDefeatStartsOver() {
		for (int i = 0; i < 50; i++) {
			Level before = LevelManager.getCurrentLevel(null);
			LevelManager.winLevel(100L);
			assertNotEquals(before, LevelManager.getCurrentLevel(null));
		}
		LevelManager.defeat();
		assertEquals(Level.ONE, LevelManager.getCurrentLevel(null));
		assertEquals(0L, (long) LevelManager.getCurrentPoints());
	}

	@Test
	public void unknownLevelNumberFallsBackToTheFirst() {
		assertEquals(Level.TEN, Level.getByNumber(10));
		// 11 names no level, so the lookup returns ONE.
		assertEquals(Level.ONE, Level.getByNumber(11));
	}
}
