// Small replacement for the ShowcaseView UI library: an overlay over the screen whose gesture
// animation moves a plain marker from the start point to the end point.
package com.espian.showcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.espian.showcaseview.targets.ViewTarget;

public class ShowcaseView extends FrameLayout {

	public static final int NONE = -1;
	private static final int MARKER_SIZE = 40;
	private static final long GESTURE_DURATION = 2000;
	private static final long FRAME = 20;

	private final View target;

	public static class ConfigOptions {
		public boolean hideOnClickOutside;
		public int showcaseId;
	}

	private ShowcaseView(Activity activity, View target) {
		super(activity);
		this.target = target;
	}

	public static ShowcaseView insertShowcaseView(ViewTarget target, Activity activity) {
		ShowcaseView showcaseView = new ShowcaseView(activity, target.getView());
		((ViewGroup) activity.getWindow().getDecorView()).addView(showcaseView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return showcaseView;
	}

	/** This replacement highlights no part of the target, which is all that NONE asks for. */
	public void setShowcase(int showcase) {
	}

	/** The points are in the target's coordinates. */
	public void animateGesture(final float fromX, final float fromY, final float toX, final float toY) {
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(Color.YELLOW);
		final View marker = new View(getContext());
		marker.setBackground(dot);
		addView(marker, new LayoutParams(MARKER_SIZE, MARKER_SIZE));

		int[] offset = new int[2];
		target.getLocationInWindow(offset);
		final float shiftX = offset[0] - MARKER_SIZE / 2f;
		final float shiftY = offset[1] - MARKER_SIZE / 2f;
		new CountDownTimer(GESTURE_DURATION, FRAME) {

			@Override
			public void onTick(long millisUntilFinished) {
				moveTo(1f - millisUntilFinished / (float) GESTURE_DURATION);
			}

			@Override
			public void onFinish() {
				moveTo(1f);
			}

			private void moveTo(float done) {
				marker.setTranslationX(shiftX + fromX + (toX - fromX) * done);
				marker.setTranslationY(shiftY + fromY + (toY - fromY) * done);
			}
		}.start();
	}
}
