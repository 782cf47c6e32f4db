/*
 * Checks that the player can draw the tutorial gesture on the overlay. Strokes are matched against
 * a gesture library loaded from a raw resource. A best match named "tutorial" with a score above 4
 * swaps the image and hint for a success message, and after 3 seconds TutorialTimeActivity opens
 * with the skip flag. Any other result shows the retry hint instead. The skip button works the
 * same way as on the previous screen.
 */
package ar.edu.ellara.ingsoft.juego.activities.tutorial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.activities.BasicActivity;
import ar.edu.ellara.ingsoft.juego.activities.LevelActivity;
import ar.edu.ellara.ingsoft.juego.estadisticas.Tracker;

import java.util.ArrayList;

public class TutorialTestAcivity extends BasicActivity {

	private boolean canSkip;
	private GestureLibrary gesturesLibrary;
	private GestureOverlayView gesturesView;
	/** The success wait; null until the gesture is first matched. */
	private CountDownTimer timer;
	
	private View.OnClickListener skipTutorial = new View.OnClickListener() {

		public void onClick(View v) {

			new AlertDialog.Builder(TutorialTestAcivity.this)
					.setMessage(R.string.skip_tutorial_dialog_message)
					.setCancelable(false)
					.setPositiveButton(R.string.back_button_yes, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {

							tracker.eventRegistration(Tracker.Category.TUTORIAL, Tracker.Action.TUTORIAL_SKIP, "");

							Intent intent = new Intent(TutorialTestAcivity.this, LevelActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(0, 0);
						}
					}).setNegativeButton(R.string.back_button_no, null).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_test_acivity);

		findViewById(R.id.button_skip).setOnClickListener(skipTutorial);

		Intent intent = getIntent();
		// Reads the key defined by LearnToPlayActivity, so each tutorial screen sees the same
		// flag.
		canSkip = intent.getBooleanExtra(LearnToPlayActivity.EXTRA_CAN_SKIP, false);

		if (canSkip) {
			show(findViewById(R.id.button_skip));
		} else {
			loadAd();
		}

		loadGestureRecognizingLibrary();
		showWithFadeIn(findViewById(R.id.tutorialImage));
	}

	private void loadGestureRecognizingLibrary() {
		
		gesturesLibrary = GestureLibraries.fromRawResource(getApplicationContext(), R.raw.gestures);
		
		// load() returns false when the library cannot be read; the screen then finishes.
		if (!gesturesLibrary.load()) {
			finish();
		}
		
		gesturesView = (GestureOverlayView) findViewById(R.id.gesture_overlay);
		gesturesView.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
			
			public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
				
				// The predictions come back ordered from best to worst score.
				ArrayList<Prediction> predictions = gesturesLibrary.recognize(gesture);
	
				// An empty list, where nothing in the library matched, is treated as a miss.
				if (predictions.size() > 0) {
					
					Prediction prediction = predictions.get(0);
					String command = prediction.name;
					
					// Only the best prediction is checked, and its score must be above 4; a score
					// of exactly 4 counts as a miss.
					if (prediction.score > 4 && command.equals("tutorial")) {
						
						hideWithFadeOut(findViewById(R.id.tutorialImage));
						hideWithFadeOut(findViewById(R.id.instruction_4));
						showWithFadeIn(findViewById(R.id.instruction_5));
						
						// Leaves the success message on screen for 3 s before the switch; onTick
						// is not needed. Another match starts the wait over.
						if (timer != null) {
							timer.cancel();
						}
						// The wait is 3000 ms in total, with a tick every 1000 ms.
						timer = new CountDownTimer(3000, 1000) {

							public void onTick(long millisUntilFinished) {
								// unused.
							}

							public void onFinish() {

								Intent timeActivity = new Intent(TutorialTestAcivity.this, TutorialTimeActivity.class);
								// Passes the skip flag on so the next screen can show or hide its
								// own skip button.
								timeActivity.putExtra(LearnToPlayActivity.EXTRA_CAN_SKIP, canSkip);
								startActivity(timeActivity);
								overridePendingTransition(0, 0);

								finish();
								overridePendingTransition(0, 0);
							}
						}.start();
					} else {
						showWithFadeIn(findViewById(R.id.instruction_4));
					}
				} else {
					showWithFadeIn(findViewById(R.id.instruction_4));
				}
			}
		});
	}

	/** The success wait stops while the screen is left, and starts over on return. */
	@Override
	protected void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// start() begins again from the full 3000 ms, so a pause resets the wait rather than
		// continuing it.
		if (timer != null) {
			timer.start();
		}
	}
}
