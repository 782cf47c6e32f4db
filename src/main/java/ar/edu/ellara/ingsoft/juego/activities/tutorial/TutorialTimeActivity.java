/*
 * Last tutorial step: a 12-second countdown shown on a progress bar. When it ends, the bar and
 * instruction fade out and a ready message appears. Play Now logs TUTORIAL_ENDED and opens the
 * level screen at any time. secondsLeft is shared by the tick callback, the bar and onResume,
 * which rebuilds the timer from the seconds still left. Unlike the earlier screens, no ad is
 * loaded here.
 */
package ar.edu.ellara.ingsoft.juego.activities.tutorial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;

import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.activities.BasicActivity;
import ar.edu.ellara.ingsoft.juego.activities.LevelActivity;
import ar.edu.ellara.ingsoft.juego.estadisticas.Tracker;

public class TutorialTimeActivity extends BasicActivity {

	/**
	 * The duration is in milliseconds, so 12 seconds.
	 */
	private static final int TUTORIAL_DURATION = 12000;

	private ProgressBar timeBar;
	private CountDownTimer timer;
	/**
	 * Drops by one on each tick; it sets both the bar's value and how long a resumed timer runs.
	 */
	private int secondsLeft;
	
	private View.OnClickListener skipTutorial = new View.OnClickListener() {

		public void onClick(View v) {

			new AlertDialog.Builder(TutorialTimeActivity.this).setMessage(R.string.skip_tutorial_dialog_message)
					.setCancelable(false)
					.setPositiveButton(R.string.back_button_yes, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {

							tracker.eventRegistration(Tracker.Category.TUTORIAL, Tracker.Action.TUTORIAL_SKIP, "");

							Intent intent = new Intent(TutorialTimeActivity.this, LevelActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(0, 0);
						}
					}).setNegativeButton(R.string.back_button_no, null).show();
		}
	};
	
	/**
	 * Logs the end event with a null label, then replaces this screen with LevelActivity.
	 */
	private View.OnClickListener playNow = new View.OnClickListener() {

		public void onClick(View v) {

			tracker.eventRegistration(Tracker.Category.TUTORIAL, Tracker.Action.TUTORIAL_ENDED, null);
			Intent intent = new Intent(getApplicationContext(), LevelActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_time);

		findViewById(R.id.button_skip).setOnClickListener(skipTutorial);

		Intent intent = getIntent();
		boolean canSkip = intent.getBooleanExtra(LearnToPlayActivity.EXTRA_CAN_SKIP, false);

		if (canSkip) {
			show(findViewById(R.id.button_skip));
		}

		findViewById(R.id.button_playNow).setOnClickListener(playNow);

		showWithFadeIn(findViewById(R.id.instruction_6));
		// 12000 / 1000 gives 12. This must happen before initializeTimeBar, because the bar's
		// maximum is read from this value.
		secondsLeft = TUTORIAL_DURATION / 1000;
		initializeTimeBar();
		initializeTimer(TUTORIAL_DURATION);
	}

	private void initializeTimeBar() {
		
		timeBar = (ProgressBar) findViewById(R.id.timeBar);
		timeBar.setMax(secondsLeft);
		// The bar starts full and then empties one step per tick.
		timeBar.setProgress(timeBar.getMax());
	}

	private void initializeTimer(int time) {
		
		timer = new CountDownTimer(time, 1000) {

			public void onTick(long millisUntilFinished) {
				// For example, the first tick drops the value from 12 to 11 and the bar shows 11
				// of 12.
				secondsLeft--;
				timeBar.setProgress(secondsLeft);
				
				// turn the bar red during the last four seconds
				if(secondsLeft * 1000 <= 4000) {
					timeBar.setProgressDrawable(getResources().getDrawable(R.drawable.time_bar_red));
				}
			}

			public void onFinish() {
			
				// Sets the bar to 0 explicitly, so it reads empty however many ticks actually
				// arrived.
				timeBar.setProgress(0);
				hideWithFadeOut(timeBar);
				hideWithFadeOut(findViewById(R.id.instruction_6));
				showWithFadeIn(findViewById(R.id.ready));
			}
		}.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Without this the timer keeps ticking and onFinish still runs while the screen is not
		// visible; onResume starts it again.
		timer.cancel();
	}

	/** The countdown, first started in onCreate, goes on from the seconds left. */
	@Override
	protected void onResume() {
		super.onResume();
		// The old timer is cancelled before it is replaced, so the one started in onCreate does
		// not keep running alongside the new one. For example, pausing with 7 seconds left resumes
		// with a 7000 ms timer.
		timer.cancel();
		initializeTimer(secondsLeft * 1000);
	}
}
