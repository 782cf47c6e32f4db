/*
 * Shows the results of a finished game from the launching intent's extras, beside the stored
 * highest score, and offers replay, a leaderboard and a rating prompt. onCreate reads the "score",
 * "time_played" and optional "isHighest" extras, logs the finish event and calls
 * LevelManager.defeat(). It then counts the game and may show the rating dialog. The ranking
 * button opens the leaderboard at once when signed in; otherwise it sets rankingButtonPressed and
 * starts sign-in, and onSignInSucceeded finishes the request. Each rating button updates the
 * preferences that decide whether the dialog appears again.
 */
package ar.edu.ellara.ingsoft.juego.activities;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.estadisticas.Tracker.Action;
import ar.edu.ellara.ingsoft.juego.estadisticas.Tracker.Category;
import ar.edu.ellara.ingsoft.juego.managers.LevelManager;
import ar.edu.ellara.ingsoft.juego.model.GeneralPreferences;
import ar.edu.ellara.ingsoft.juego.preferences.PreferencesAdministrator;

public class FinalScoreActivity extends BasicActivity {

	private Button rankingButton;
	private TextView highestScoreView;
	/**
	 * Set when the leaderboard was requested while signed out, so that onSignInSucceeded opens it
	 * once; it is cleared there.
	 */
	private boolean rankingButtonPressed;
	/**
	 * Click sound played when the user chooses to play again.
	 */
	private MediaPlayer buttonMusicPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final_score);

		loadAd();

		Intent intent = getIntent();
		// Shown and logged as received; no parsing or formatting is applied.
		String finalScore = intent.getStringExtra("score");
		tracker.eventRegistration(Category.GAME_FINISHED, Action.FINISH_GAME, finalScore);
		((TextView) findViewById(R.id.final_score)).setText(finalScore);

		findViewById(R.id.button_play_again).setOnClickListener(playAgain);

		rankingButton = (Button) findViewById(R.id.button_see_highscore);
		rankingButton.setOnClickListener(showHighscore);

		// Assumes the launching intent carries extras; getExtras() returns null otherwise.
		final String totalTime = getIntent().getExtras().getString("time_played");

		((TextView) findViewById(R.id.total_time)).setText(totalTime + " "
				+ getResources().getString(R.string.seconds));

		final String highestScore = GeneralPreferences.get(getApplicationContext(), GeneralPreferences.HIGHEST_SCORE).toString();

		highestScoreView = (TextView) findViewById(R.id.highest_score);
		highestScoreView.setText(highestScore);
		
		// Only the presence of the key is checked, so its value is ignored and any "isHighest"
		// extra triggers the highlight and animation.
		if(intent.getExtras().containsKey("isHighest")){
			
			highestScoreView.setTextColor(getResources().getColor(R.color.magical_text_new_high_score));
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.super_animation);
			highestScoreView.startAnimation(animation);			
		}
		
		buttonMusicPlayer = MediaPlayer.create(this, R.raw.boton);
		buttonMusicPlayer.setLooping(false);
		buttonMusicPlayer.setVolume(100, 100);

		LevelManager.defeat();
		
		showRateUsDialog();
	}

	private void showRateUsDialog() {

		// The game is counted before the threshold is compared, so the current game counts toward
		// it.
		PreferencesAdministrator.countThisGame(this);

		Resources resources = getResources();

		// The threshold is read from a string resource and parsed. For example, with "5" the
		// dialog first appears on the fifth counted game, if asking is still enabled. A
		// non-numeric value makes Integer.valueOf throw.
		int howManyTimesShouldPlayToShowDialog = Integer.valueOf(resources.getString(R.string.rate_us_times));
		int timesPlayed = PreferencesAdministrator.howManyTimesItPlayedForRateUs(this);

		if (timesPlayed >= howManyTimesShouldPlayToShowDialog
				&& PreferencesAdministrator.shouldAskTheUserForFeedback(this)) {

			Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.rate_us_dialog_title)).setMessage(getString(R.string.rate_us_dialog_message))
				   .setPositiveButton(getString(R.string.rate_us_dialog_yes), rateUsYes)
				   .setNeutralButton(getString(R.string.rate_us_dialog_later), rateUsLater)
				   .setNegativeButton(getString(R.string.rate_us_dialog_no), rateUsNo)
				   .setCancelable(false);

			AlertDialog dialog = builder.create();
			dialog.show();

		}

	}

	@Override
	public boolean hasBackgroundMusic() {

		// Reports no background music for this screen; only the click sound is played here.
		return false;

	}

	@Override
	public void onSignInSucceeded() {
		super.onSignInSucceeded();

		// Acts only for sign-ins started by the ranking button; sign-ins from other sources do not
		// open the leaderboard.
		if (rankingButtonPressed) {

			rankingButtonPressed = false;
			// The score is submitted before the leaderboard opens, so the leaderboard can include
			// it.
			submitHighestScoreIfAny();

			// Uses request code 1, the same code as the signed-in path in showHighscore.
			startActivityForResult(getGamesClient().getLeaderboardIntent(getString(R.string.leaderboard_highscore_id)),
					1);
		}

	}

	private OnClickListener playAgain = new OnClickListener() {

		@Override
		public void onClick(View v) {

			tracker.eventRegistration(Category.GAME_FINISHED, Action.PLAY_AGAIN, null);
			// The sound flag travels as a string extra. Boolean.valueOf yields true only for
			// "true" in any case, so a missing extra becomes false.
			final Boolean isSoundEnabled = Boolean.valueOf(getIntent().getExtras().getString("is_sound_enabled"));

			// Plays the click, starts a new level and finishes this screen, so Back does not
			// return to the old score.
			buttonMusicPlayer.start();

			Intent intent = new Intent(getApplicationContext(), LevelActivity.class);
			intent.putExtra("is_sound_enabled", isSoundEnabled.toString());

			startActivity(intent);
			finish();

		}

	};

	private OnClickListener showHighscore = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (isSignedIn()) {

				tracker.eventRegistration(Category.GOOGLE_PLAY_GAMES, Action.SEE_RANKING, "");

				startActivityForResult(getGamesClient().getLeaderboardIntent(getString(R.string.leaderboard_highscore_id)),
						1);

			} else {

				// The flag is set before sign-in begins, so the success callback knows to open the
				// leaderboard.
				rankingButtonPressed = true;
				beginUserInitiatedSignIn();
				tracker.eventRegistration(Category.GOOGLE_PLAY_GAMES, Action.SEE_RANKING_NOT_SIGNED_IN, "");
			}
		}
	};

	private DialogInterface.OnClickListener rateUsYes = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			tracker.eventRegistration(Category.RATE_DIALOG, Action.RATE_NOW, null);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(R.string.rate_us_url)));
			startActivity(intent);

			// Asking stops as soon as the rating page is opened, whether or not the user actually
			// rates.
			PreferencesAdministrator.stopAskingForFeedback(FinalScoreActivity.this);
		}
	};

	private DialogInterface.OnClickListener rateUsLater = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			tracker.eventRegistration(Category.RATE_DIALOG, Action.RATE_LATER, null);

			// Restarts the count, so the dialog returns only after another rate_us_times counted
			// games.
			PreferencesAdministrator.resetGameCounter(FinalScoreActivity.this);
		}
	};

	private DialogInterface.OnClickListener rateUsNo = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			tracker.eventRegistration(Category.RATE_DIALOG, Action.NOT_RATE, null);

			// For the preferences, declining has the same effect as rating.
			PreferencesAdministrator.stopAskingForFeedback(FinalScoreActivity.this);
		}
	};

}
