/*
 * Robolectric tests for the tutorial chain: the instruction screen, the gesture test screen and
 * the timed practice screen, each started with the can-skip extra. They advance the main looper
 * clock to move through timed steps, and check which screen starts next, how each timer behaves
 * while its screen is paused, and the skip dialog.
 */
package ar.edu.ellara.ingsoft.juego.activities.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.espian.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import ar.edu.ellara.ingsoft.juego.GesturePad;
import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.activities.LevelActivity;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	/**
	 * setup leaves the screen resumed with its timers posted before the test starts idling.
	 */
	private static <T extends Activity> ActivityController<T> start(Class<T> screen, boolean canSkip) {
		Intent intent = new Intent().putExtra(LearnToPlayActivity.EXTRA_CAN_SKIP, canSkip);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static <T extends Activity> T open(Class<T> screen, boolean canSkip) {
		return start(screen, canSkip).get();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Intent nextScreen(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void instructionChainShowsTheGestureThenOpensTheTestScreen() {
		LearnToPlayActivity learn = open(LearnToPlayActivity.class, true);
		assertEquals(View.VISIBLE, learn.findViewById(R.id.button_skip).getVisibility());
		assertEquals(View.VISIBLE, learn.findViewById(R.id.instruction_1).getVisibility());

		// After about 8 s the gesture image shows, with a ShowcaseView added as the last child of
		// the decor view so it draws above the content.
		idle(8100);
		assertEquals(View.VISIBLE, learn.findViewById(R.id.tutorialImage).getVisibility());
		ViewGroup decor = (ViewGroup) learn.getWindow().getDecorView();
		assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof ShowcaseView);

		// By 26.1 s in total the chain opens the test screen, passes can_skip on and finishes
		// itself.
		idle(18000);
		Intent test = nextScreen(learn);
		assertEquals(TutorialTestAcivity.class.getName(), test.getComponent().getClassName());
		assertTrue(test.getBooleanExtra(LearnToPlayActivity.EXTRA_CAN_SKIP, false));
		assertTrue(learn.isFinishing());
	}

	@Test
	public void instructionChainStartsOverAfterTheScreenIsLeft() {
		ActivityController<LearnToPlayActivity> controller = start(LearnToPlayActivity.class, false);
		LearnToPlayActivity learn = controller.get();
		idle(15000);
		assertEquals(View.VISIBLE, learn.findViewById(R.id.instruction_2).getVisibility());
		// Paused at 15 s, the chain does not advance during 30 s of idling.
		controller.pause();
		idle(30000);
		assertEquals(null, nextScreen(learn));

		controller.resume();
		// Resume starts the chain over from instruction 1, and the test screen opens 27 s later.
		assertEquals(View.VISIBLE, learn.findViewById(R.id.instruction_1).getVisibility());
		assertEquals(View.INVISIBLE, learn.findViewById(R.id.instruction_2).getVisibility());
		idle(27000);
		assertEquals(TutorialTestAcivity.class.getName(), nextScreen(learn).getComponent().getClassName());
	}

	@Test
	public void skipAsksThenOpensTheGame() {
		LearnToPlayActivity learn = open(LearnToPlayActivity.class, true);
		// Skip asks first; positive opens the game and finishes the tutorial.
		learn.findViewById(R.id.button_skip).performClick();

		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(learn.getString(R.string.skip_tutorial_dialog_message), shadowOf(question).getMessage());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);

		assertEquals(LevelActivity.class.getName(), nextScreen(learn).getComponent().getClassName());
		assertTrue(learn.isFinishing());
	}

	@Test
	public void tutorialGestureOpensTheTimedScreen() {
		TutorialTestAcivity test = open(TutorialTestAcivity.class, false);
		// A STEADY tutorial gesture shows the success instruction and, 3.1 s later, opens the
		// timed screen with can_skip passed on as false.
		GesturePad.draw((GestureOverlayView) test.findViewById(R.id.gesture_overlay), "tutorial", GesturePad.STEADY);

		assertEquals(View.VISIBLE, test.findViewById(R.id.instruction_5).getVisibility());
		idle(3100);
		Intent time = nextScreen(test);
		assertEquals(TutorialTimeActivity.class.getName(), time.getComponent().getClassName());
		assertEquals(false, time.getBooleanExtra(LearnToPlayActivity.EXTRA_CAN_SKIP, true));
	}

	@Test
	public void otherGestureShowsTheHintAgain() {
		TutorialTestAcivity test = open(TutorialTestAcivity.class, true);
		// Any other gesture shows the hint again and starts no screen.
		GesturePad.draw((GestureOverlayView) test.findViewById(R.id.gesture_overlay), "one", GesturePad.SHAKY);

		assertEquals(View.VISIBLE, test.findViewById(R.id.instruction_4).getVisibility());
		assertEquals(View.INVISIBLE, test.findViewById(R.id.instruction_5).getVisibility());
		idle(3100);
		assertEquals(null, nextScreen(test));
	}

	@Test
	public void successWaitOpensTheTimedScreenOnceAndNotWhileTheScreenIsLeft() {
		ActivityController<TutorialTestAcivity> controller = start(TutorialTestAcivity.class, true);
		TutorialTestAcivity test = controller.get();
		GestureOverlayView pad = (GestureOverlayView) test.findViewById(R.id.gesture_overlay);
		// Two successes in a row still lead to one start, and none while the screen is paused.
		GesturePad.draw(pad, "tutorial", GesturePad.STEADY);
		GesturePad.draw(pad, "tutorial", GesturePad.STEADY);
		controller.pause();
		idle(3100);
		assertEquals(null, nextScreen(test));

		controller.resume();
		idle(3100);
		assertEquals(TutorialTimeActivity.class.getName(), nextScreen(test).getComponent().getClassName());
		assertEquals(null, nextScreen(test));
	}

	@Test
	public void timedScreenRunsTheBarThenOffersTheGame() {
		TutorialTimeActivity time = open(TutorialTimeActivity.class, false);
		ProgressBar bar = (ProgressBar) time.findViewById(R.id.timeBar);
		// The bar has 12 steps; it turns red between 5.5 and 6.5 s and empties by 11.5 s, when the
		// ready panel appears.
		assertEquals(12, bar.getMax());
		assertEquals(View.GONE, time.findViewById(R.id.button_skip).getVisibility());

		idle(5500);
		assertTrue(shadowOf(bar.getProgressDrawable()).getCreatedFromResId() != R.drawable.time_bar_red);
		idle(1000);
		assertEquals(R.drawable.time_bar_red, shadowOf(bar.getProgressDrawable()).getCreatedFromResId());

		idle(5000);
		assertEquals(0, bar.getProgress());
		assertEquals(View.VISIBLE, time.findViewById(R.id.ready).getVisibility());
		time.findViewById(R.id.button_playNow).performClick();
		assertEquals(LevelActivity.class.getName(), nextScreen(time).getComponent().getClassName());
	}

	@Test
	public void countdownGoesOnAfterTheScreenIsLeft() {
		ActivityController<TutorialTimeActivity> controller = start(TutorialTimeActivity.class, true);
		// The countdown does not advance while paused: 3 s before and 20 s paused leave ready
		// hidden, and it shows 8.1 s after resume.
		idle(3000);
		controller.pause();
		idle(20000);
		assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.ready).getVisibility());

		controller.resume();
		idle(8100);
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ready).getVisibility());
	}
}
