/*
 * Runs the opening tutorial as a timed slideshow: the first instruction fades in and out, then the
 * tutorial image appears with two gesture strokes animated over it, then two more instructions.
 * After that it moves to the gesture test screen and passes the skip flag along. Each step
 * schedules the next through a new Handler recorded in handlers, so onPause can drop every pending
 * step and onResume can start the chain again. The can-skip extra decides whether the skip button
 * is shown or an ad is loaded. Confirming the skip logs the event and jumps straight to the level
 * screen.
 */
package ar.edu.ellara.ingsoft.juego.activities.tutorial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.activities.BasicActivity;
import ar.edu.ellara.ingsoft.juego.activities.LevelActivity;
import ar.edu.ellara.ingsoft.juego.estadisticas.Tracker;

import com.espian.showcaseview.ShowcaseView;
import com.espian.showcaseview.targets.ViewTarget;

import java.util.ArrayList;
import java.util.List;

public class LearnToPlayActivity extends BasicActivity {

	public static final String EXTRA_CAN_SKIP = "can_skip";
	private boolean canSkip;

	/**
	 * The dialog cannot be cancelled, so only Yes or No closes it. Yes logs TUTORIAL_SKIP with an
	 * empty label, opens LevelActivity and finishes this screen with no transition animation; No
	 * only closes the dialog.
	 */
	private View.OnClickListener skipTutorial = new View.OnClickListener() {

		public void onClick(View v) {

			new AlertDialog.Builder(LearnToPlayActivity.this).setMessage(R.string.skip_tutorial_dialog_message)
					.setCancelable(false)
					.setPositiveButton(R.string.back_button_yes, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {

							tracker.eventRegistration(Tracker.Category.TUTORIAL, Tracker.Action.TUTORIAL_SKIP, "");

							Intent intent = new Intent(LearnToPlayActivity.this, LevelActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(0, 0);
						}
					}).setNegativeButton(R.string.back_button_no, null).show();
		}
	};

	/**
	 * Holds every Handler that still has a step pending. onPause empties it, and onResume reads an
	 * empty list as the sign to restart the chain.
	 */
	private List<Handler> handlers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_learn_to_play);

		// This list must exist before showInstructions adds to it and before any onPause reads it.
		handlers = new ArrayList<Handler>();

		findViewById(R.id.button_skip).setOnClickListener(skipTutorial);

		Intent intent = getIntent();
		// Defaults to false when the extra is absent, which hides the skip button and loads an ad.
		canSkip = intent.getBooleanExtra(EXTRA_CAN_SKIP, false);

		if (canSkip) {
			show(findViewById(R.id.button_skip));
		} else {
			loadAd();
		}

		// This adds the first handler, so the onResume that follows onCreate finds a non-empty
		// list and does not start a second chain.
		showInstructions();
	}

	/**Displays the gesture to be performed in a sequence of instructions.*/
	private void showInstructions() {

		showWithFadeIn(findViewById(R.id.instruction_1));

		Handler handler = new Handler();
		handlers.add(handler);

		// The delays add up to 26100 ms before the test screen opens: 5000 until instruction 1
		// hides, then 2000, 1000, 2100, 3500, 6000, 1500, 3500 and 1500 ms for the later steps.
		handler.postDelayed(new Runnable() {

			public void run() {

				hideWithFadeOut(findViewById(R.id.instruction_1));

				Handler handler = new Handler();
				handlers.add(handler);

				handler.postDelayed(new Runnable() {

					public void run() {

						showWithFadeIn(findViewById(R.id.tutorialImage));

						Handler handler = new Handler();
						handlers.add(handler);

						handler.postDelayed(new Runnable() {

							public void run() {

								showGesturePathOne();

								Handler handler = new Handler();
								handlers.add(handler);

								handler.postDelayed(new Runnable() {

									public void run() {

										showGesturePathTwo();

										Handler handler = new Handler();
										handlers.add(handler);

										handler.postDelayed(new Runnable() {

											public void run() {

												hideWithFadeOut(findViewById(R.id.tutorialImage));
												showWithFadeIn(findViewById(R.id.instruction_2));

												Handler handler = new Handler();
												handlers.add(handler);

												handler.postDelayed(new Runnable() {

													public void run() {

														hideWithFadeOut(findViewById(R.id.instruction_2));

														Handler handler = new Handler();
														handlers.add(handler);

														handler.postDelayed(new Runnable() {

															public void run() {

																showWithFadeIn(findViewById(R.id.instruction_3));

																Handler handler = new Handler();
																handlers.add(handler);

																handler.postDelayed(new Runnable() {

																	public void run() {

																		hideWithFadeOut(findViewById(R.id.instruction_3));

																		Handler handler = new Handler();
																		handlers.add(handler);

																		handler.postDelayed(new Runnable() {

																			public void run() {

																				// Handler callbacks already run on the main thread,
																				// so this wrapper runs goToTest at once.
																				runOnUiThread(new Runnable() {

																					public void run() {

																						goToTest();
																					}
																				});
																			}
																		}, 1500);
																	}
																}, 3500);
															}
														}, 1500);
													}
												}, 6000);
											}
										}, 3500);
									}
								}, 2100);
							}
						}, 1000);
					}
				}, 2000);
			}
		}, 5000);
	}

	/**
	 * Clearing every pending callback stops the chain, so the tutorial does not move on to the
	 * test screen while paused; onResume starts the chain over.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		for (Handler handler : handlers) {
			handler.removeCallbacksAndMessages(null);
		}
		// Emptying the list is what tells onResume to restart the chain.
		handlers.clear();
	}

	/**
	 * After a pause the list is empty: the steps already shown are hidden and the chain starts
	 * over.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (handlers.isEmpty()) {
			// Instruction 1 is not hidden here because showInstructions fades it in again.
			hideAsInvisible(findViewById(R.id.tutorialImage));
			hideAsInvisible(findViewById(R.id.instruction_2));
			hideAsInvisible(findViewById(R.id.instruction_3));
			showInstructions();
		}
	}

	/**
	 * Draws a diagonal stroke from near the image's bottom-left corner to near its top-right
	 * corner, using the image's position in its parent. For example, with left 100, top 200, right
	 * 400 and bottom 500 it runs from (120, 500) to (375, 220).
	 */
	private void showGesturePathOne() {

		ImageView imageView = (ImageView) findViewById(R.id.tutorialImage);

		int fromX = imageView.getLeft() + 20;
		int fromY = imageView.getBottom();
		int toX = imageView.getRight() - 25;
		int toY = imageView.getTop() + 20;

		ShowcaseView.ConfigOptions co = new ShowcaseView.ConfigOptions();
		co.hideOnClickOutside = true;
		co.showcaseId = 1;

		ShowcaseView sv = ShowcaseView.insertShowcaseView(new ViewTarget(findViewById(R.id.learn_to_play)), LearnToPlayActivity.this);
		// Only the animated gesture is wanted, with no highlighted target.
		sv.setShowcase(ShowcaseView.NONE);

		sv.animateGesture(fromX, fromY, toX, toY);
	}

	/**
	 * Continues from where path one ended and runs straight down the right edge; with the same
	 * bounds it goes from (375, 220) to (375, 480).
	 */
	private void showGesturePathTwo() {

		ImageView imageView = (ImageView) findViewById(R.id.tutorialImage);

		int fromX = imageView.getRight() - 25;
		int fromY = imageView.getTop() + 20;
		int toX = imageView.getRight() - 25;
		int toY = imageView.getBottom() - 20;

		ShowcaseView.ConfigOptions co = new ShowcaseView.ConfigOptions();
		co.hideOnClickOutside = true;
		co.showcaseId = 1;

		ShowcaseView sv = ShowcaseView.insertShowcaseView(new ViewTarget(findViewById(R.id.learn_to_play)), LearnToPlayActivity.this);
		sv.setShowcase(ShowcaseView.NONE);

		sv.animateGesture(fromX, fromY, toX, toY);
	}

	private void goToTest() {

		Intent testActivity = new Intent(getApplicationContext(), TutorialTestAcivity.class);

		// If a test screen is already in the task, it is brought to the front instead of a new one
		// being created.
		testActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		testActivity.putExtra(EXTRA_CAN_SKIP, canSkip);

		startActivity(testActivity);
		overridePendingTransition(0, 0);

		finish();
		overridePendingTransition(0, 0);
	}
}
