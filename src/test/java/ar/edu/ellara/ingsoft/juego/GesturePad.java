package ar.edu.ellara.ingsoft.juego;

import static org.robolectric.Shadows.shadowOf;

import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

/**
 * Draws on a screen's gesture pad with touch events, as a finger does.
 */
public final class GesturePad {

	/** Barely off the stored shape: the library scores it far above 12. */
	public static final float STEADY = 2;
	/** Off the stored "one" by enough to score between 4 and 10. */
	public static final float SHAKY = 14;

	private GesturePad() {
	}

	/**
	 * Draws the shape stored under that name in raw/gestures, each point moved by up to wobble
	 * pixels, then waits for the pad to report the gesture.
	 */
	public static void draw(GestureOverlayView pad, String name, float wobble) {
		// Loads the same gesture library the app recognises against, so a steady drawing matches
		// its stored shape.
		GestureLibrary library = GestureLibraries.fromRawResource(pad.getContext(), R.raw.gestures);
		library.load();
		// Only the first gesture under that name and its first stroke are drawn. Points hold x and
		// y in turn.
		float[] points = library.getGestures(name).get(0).getStrokes().get(0).points;
		long downTime = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i += 2) {
			// The first pair goes down, the last goes up, and every pair between is a move.
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events are 8 ms per array index apart, so 16 ms per point: index 4 is at downTime +
			// 32. The sine and cosine keep each offset within wobble, and the same call always
			// draws the same points.
			MotionEvent event = MotionEvent.obtain(downTime, downTime + i * 8, action,
					points[i] + wobble * (float) Math.sin(i), points[i + 1] + wobble * (float) Math.cos(i), 0);
			pad.dispatchTouchEvent(event);
			event.recycle();
		}
		// Runs the pad's delayed callbacks, so the gesture has been handled when this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}
}
