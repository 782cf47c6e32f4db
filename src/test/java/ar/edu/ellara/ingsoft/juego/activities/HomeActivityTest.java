/*
 * Robolectric tests for the home screen, opened through the package's launcher intent so the
 * manifest's mapping to HomeActivity is checked too. They cover the title and login panels, guest
 * and Google play with the tutorial shown only on first play, the invite web dialog, the ray
 * menu's how-to and sound items, the back confirmation and the analytics log. Assertions read side
 * effects: the next started intent, stored preferences, and log entries under the GamesClient and
 * EasyTracker tags.
 */
package ar.edu.ellara.ingsoft.juego.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.activities.tutorial.LearnToPlayActivity;
import ar.edu.ellara.ingsoft.juego.application.MagicalMaestroApp;
import ar.edu.ellara.ingsoft.juego.model.GeneralPreferences;
import ar.edu.ellara.ingsoft.juego.preferences.PreferencesAdministrator;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private HomeActivity home;

	@Before
	public void openHome() {
		Application application = RuntimeEnvironment.getApplication();
		Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		// Fails early if the launcher entry stops resolving to HomeActivity.
		assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
		home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
	}

	private Intent nextScreen() {
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Ray menu items by position: 0 is how-to, 1 the sound toggle, so reordering the menu changes
	 * these indexes.
	 */
	private ImageView rayMenuItem(int index) {
		return (ImageView) ((ViewGroup) home.findViewById(R.id.ray_menu)).getChildAt(index);
	}

	/**
	 * Icons are compared by the resource id their drawable was created from, not by pixels.
	 */
	private static int drawableId(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTheTitlePanel() {
		// The application class comes from the manifest.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MagicalMaestroApp);
		assertEquals(View.VISIBLE, home.findViewById(R.id.main).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.login).getVisibility());
		assertEquals("Play now", ((TextView) home.findViewById(R.id.button_playNow)).getText().toString());
		assertEquals(R.drawable.button_how_to, drawableId(rayMenuItem(0)));
		assertEquals(R.drawable.music_icon, drawableId(rayMenuItem(1)));
	}

	@Test
	public void playNowAsGuestOpensTheSkippableTutorialOnlyTheFirstTime() {
		home.findViewById(R.id.button_playNow).performClick();
		// Play now first shows the login panel, where guest is one choice.
		assertEquals(View.VISIBLE, home.findViewById(R.id.login).getVisibility());
		home.findViewById(R.id.button_guest).performClick();

		// The first guest play opens the tutorial with can_skip true and puts home back on the
		// title panel.
		Intent tutorial = nextScreen();
		assertEquals(LearnToPlayActivity.class.getName(), tutorial.getComponent().getClassName());
		assertTrue(tutorial.getBooleanExtra("can_skip", false));
		assertEquals(View.VISIBLE, home.findViewById(R.id.main).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.login).getVisibility());

		// The tutorial flag is now off, so the second guest play opens the game directly.
		home.findViewById(R.id.button_playNow).performClick();
		home.findViewById(R.id.button_guest).performClick();
		assertEquals(LevelActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void googleSignInSubmitsTheStoredBestScoreOnceAndStartsTheGame() {
		// Best of 340 stored and tutorial turned off, so the Google path should submit 340 once
		// and go straight to the game.
		GeneralPreferences.save(home, GeneralPreferences.HIGHEST_SCORE, 340L);
		PreferencesAdministrator.stopShowingTutorial(home);
		home.findViewById(R.id.button_playNow).performClick();
		home.findViewById(R.id.button_Google).performClick();

		assertTrue(home.isSignedIn());
		assertTrue(PreferencesAdministrator.hasSubmittedAHighscore(home));
		assertEquals("submitScore highscore 340", ShadowLog.getLogsForTag("GamesClient").get(0).msg);
		assertEquals(LevelActivity.class.getName(), nextScreen().getComponent().getClassName());

		// Once signed in, play now skips the login panel, and no second submission is logged.
		home.findViewById(R.id.button_playNow).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.login).getVisibility());
		assertEquals(LevelActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertEquals(1, ShadowLog.getLogsForTag("GamesClient").size());
	}

	@Test
	public void inviteDialogClosesOnTheRedirectAndThanksOnlyForSentRequests() {
		home.findViewById(R.id.button_inviteFriends).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView page = (WebView) dialog.findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("dialog/apprequests"));

		// An ordinary page redirect is loaded in the same web view and keeps the dialog open.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.facebook.com/login");
		assertEquals("https://m.facebook.com/login", shadowOf(page).getLastLoadedUrl());
		assertTrue(dialog.isShowing());

		// An fbconnect redirect closes the dialog; this one carries an error_code and no
		// recipients, so no thanks toast appears.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success?error_code=4201&request=1");
		assertFalse(dialog.isShowing());
		assertNull(ShadowToast.getLatestToast());

		home.findViewById(R.id.button_inviteFriends).performClick();
		// A success redirect with a request id and a recipient closes the dialog and shows the
		// thanks toast.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success?request=123&to=7");
		assertFalse(dialog.isShowing());
		assertEquals("Invitations sent", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void howToPlayOpensTheUnskippableTutorialWithAnAd() {
		// Opening how-to from the menu also turns off the first-play tutorial, and the tutorial it
		// opens cannot be skipped.
		rayMenuItem(0).performClick();

		assertFalse(PreferencesAdministrator.shouldShowTutorial(home));
		Intent tutorial = nextScreen();
		assertFalse(tutorial.getBooleanExtra("can_skip", true));
		// The tutorial is built from the captured intent to check that skip is hidden and the ad
		// slot reads Ad.
		LearnToPlayActivity learn = Robolectric.buildActivity(LearnToPlayActivity.class, tutorial).setup().get();
		assertEquals(View.GONE, learn.findViewById(R.id.button_skip).getVisibility());
		assertEquals("Ad", ((TextView) learn.findViewById(R.id.adView)).getText().toString());
	}

	@Test
	public void soundToggleIsStoredAndShownOnHomeAndInTheGame() {
		// The toggle is stored, so a game screen built afterwards starts with the muted icon, and
		// its own toggle flips the same stored setting.
		rayMenuItem(1).performClick();
		assertFalse(PreferencesAdministrator.isSoundEnabled(home));
		assertEquals(R.drawable.no_music_icon, drawableId(rayMenuItem(1)));

		LevelActivity game = Robolectric.buildActivity(LevelActivity.class).setup().get();
		ImageView gameIcon = (ImageView) game.findViewById(R.id.sound_icon);
		assertEquals(R.drawable.no_music_icon, drawableId(gameIcon));
		gameIcon.performClick();
		assertTrue(PreferencesAdministrator.isSoundEnabled(home));
		assertEquals(R.drawable.music_icon, drawableId(gameIcon));
	}

	@Test
	public void backAsksBeforeClosing() {
		// Back shows the exit question; negative keeps home open, positive finishes it.
		home.onBackPressed();
		assertEquals(home.getString(R.string.back_button_dialog_exit),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());

		home.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void analyticsGetsScreensAndEvents() {
		home.findViewById(R.id.button_inviteFriends).performClick();
		// A second home screen is taken through pause and stop so a stop entry reaches the
		// tracker; the invite click above supplies the event.
		Robolectric.buildActivity(HomeActivity.class).setup().pause().stop();

		// Entries are joined with newlines so the start and stop lines match whole, and the full
		// log becomes the failure message.
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			log.append(item.msg).append('\n');
		}
		assertTrue(log.toString(), log.toString().contains("start HomeActivity\n"));
		assertTrue(log.toString(), log.toString().contains("stop HomeActivity\n"));
		assertTrue(log.toString(), log.toString().contains("category=INVITE, action=INVITE_FRIENDS"));
	}
}
