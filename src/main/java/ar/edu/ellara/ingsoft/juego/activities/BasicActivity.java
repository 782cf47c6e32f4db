/*
 * Base activity that creates a Tracker in onCreate and reports each start and stop of the screen
 * to it. It pauses and restores the shared SoundManager music around onPause and onResume unless
 * hasBackgroundMusic returns false, and offers helpers for visibility, fades, ads and score
 * submission. The tracker is assigned only in onCreate, so onStart, onStop and
 * submitHighestScoreIfAny depend on onCreate having run first. Both sign-in callbacks are empty
 * here, so a subclass that reacts to sign-in overrides them.
 */
package ar.edu.ellara.ingsoft.juego.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.estadisticas.Tracker;
import ar.edu.ellara.ingsoft.juego.estadisticas.Tracker.Action;
import ar.edu.ellara.ingsoft.juego.estadisticas.Tracker.Category;
import ar.edu.ellara.ingsoft.juego.managers.SoundManager;
import ar.edu.ellara.ingsoft.juego.model.GeneralPreferences;
import ar.edu.ellara.ingsoft.juego.preferences.PreferencesAdministrator;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;

/**
 * Base of every screen: tracking, background music, view visibility helpers, ads and the games
 * services' sign-in.
 */
public class BasicActivity extends BaseGameActivity {

	protected Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = new Tracker(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the exit registration in onStop, so the tracker sees each visible period of
		// the screen.
		tracker.activityRegistration(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		tracker.activityExitRegistration(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked with the same method as in onPause, so a screen that opts out neither saves nor
		// restores the music.
		if (hasBackgroundMusic()) {
			SoundManager.getInstance().restoreMusic();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (hasBackgroundMusic()) {
			SoundManager.getInstance().pauseAndSaveMusic();
		}
	}

	/**
	 * Screens whose own sounds must not be covered by the in-game music return false.
	 */
	public boolean hasBackgroundMusic() {
		return true;
	}

	public boolean isPhoneInSilence() {
		return false;
	}

	protected void show(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * GONE drops the view from layout so siblings take its space; INVISIBLE below keeps the space.
	 */
	protected void hideAsGone(View view) {
		view.setVisibility(View.GONE);
	}

	protected void hideAsInvisible(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	protected void showWithFadeIn(View view) {
		show(view);
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
	}

	protected void hideWithFadeOut(View view) {
		// The fade starts before the view turns INVISIBLE; a parent still draws a child with a
		// running animation, so the fade is seen, and INVISIBLE keeps the layout from shifting.
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
		hideAsInvisible(view);
	}

	protected void loadAd() {
		// Requires a view with id adView in the layout the subclass has set.
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * A best score made while not signed in reaches the leaderboard once, after a sign-in.
	 */
	protected void submitHighestScoreIfAny() {
		Long highestScore = GeneralPreferences.get(getApplicationContext(), GeneralPreferences.HIGHEST_SCORE);
		// Only the flag is checked, not whether the best has grown, so after one submission this
		// method sends nothing more; a stored best of 0 is skipped.
		if (highestScore > 0 && !PreferencesAdministrator.hasSubmittedAHighscore(this)) {
			getGamesClient().submitScore(getString(R.string.leaderboard_highscore_id), highestScore);
			PreferencesAdministrator.highScoreSubmitted(this);
			tracker.eventRegistration(Category.GOOGLE_PLAY_GAMES, Action.SUBMIT_HIGHSCORE_IF_HAS_PLAYED_WITHOUT_LOGIN, "");
		}
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

	/**
	 * Turns the sound on or off and shows the new state on the clicked icon.
	 */
	public static class MuteOrUnmuteClickListener implements View.OnClickListener {

		private final Context context;

		public MuteOrUnmuteClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			SoundManager soundManager = SoundManager.getInstance();
			soundManager.muteOrUnmute();
			// Read after the toggle, so the icon shows the new state: music_icon when sound is on,
			// no_music_icon when off.
			int soundIconId = soundManager.isSoundEnabled() ? R.drawable.music_icon : R.drawable.no_music_icon;
			((ImageView) v).setImageDrawable(context.getResources().getDrawable(soundIconId));
		}
	}
}
