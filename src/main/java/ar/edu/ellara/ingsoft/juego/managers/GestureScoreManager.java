/*
 * Turns a gesture result into on-screen feedback. A correct gesture gets a green "+N" line and a
 * praise message picked at random from a tier chosen by the prediction score; that message is then
 * colored by its tier. A wrong gesture gets a red deduction line. showMessage animates both
 * TextViews in and hides them after 800 ms. All state is static: the static initializer fills the
 * three message lists once, and they serve both to pick a message and, by membership, to recover
 * its color.
 */
package ar.edu.ellara.ingsoft.juego.managers;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.activities.LevelActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GestureScoreManager {

    /**
     * Tier thresholds act as strict lower bounds in getPointsCategoryMessageId. isPerfectScore
     * uses >= on the excellent value, so a score of exactly 10.0 counts as perfect but gets the
     * very-good tier.
     */
    private static Double MIN_GOOD_SCORE = 6.0;
    private static Double MIN_VERY_GOOD_SCORE = 8.0;
    private static Double MIN_EXCELLENT_SCORE = 10.0;
    private static int COLOR_ORANGE = Color.rgb(255, 127, 39);
    private static ArrayList<Integer> gestureWellMessages;
    private static ArrayList<Integer> gestureVeryWellMessages;
    private static ArrayList<Integer> gestureExcellentMessages;
    private static Random randomGenerator;

    static {
        // The lists must exist before loadMessages appends to them.
        gestureWellMessages = new ArrayList<Integer>();
        gestureVeryWellMessages = new ArrayList<Integer>();
        gestureExcellentMessages = new ArrayList<Integer>();
        randomGenerator = new Random();
        loadMessages();
    }

    /**
     * Each call appends the IDs again. A second call leaves each list holding two copies of every
     * ID, so the random pick stays evenly weighted.
     */
    public static void loadMessages() {

        List<Integer> wellMessages = Arrays.asList(R.string.good, R.string.good_job);
        List<Integer> veryWellMessages = Arrays.asList(R.string.very_good, R.string.really_good);
        List<Integer> excellentMessages = Arrays.asList(R.string.excellent, R.string.amazing);

        gestureWellMessages.addAll(wellMessages);
        gestureVeryWellMessages.addAll(veryWellMessages);
        gestureExcellentMessages.addAll(excellentMessages);
    }

    public static int getRandomMessageIdFromList(Activity activity, ArrayList<Integer> messageList) {

        // nextInt throws IllegalArgumentException on an empty list, so each list passed here must
        // be non-empty.
        int randomPosition = randomGenerator.nextInt(messageList.size());

        return messageList.get(randomPosition);
    }

    public static void createCorrectGesturePointsMessage(final Activity activity,
                                                         final TextView pointsTextView,
                                                         final TextView pointsCategoryTextView,
                                                         Long achievedPoints,
                                                         Double predictionScore) {

        // For 150 points this shows "+150" followed by the localized points suffix.
        pointsTextView.setText("+" + achievedPoints.toString() + activity.getResources().getString(R.string.points));
        pointsTextView.setTextColor(Color.GREEN);

        // The color is looked up from the chosen message ID, because color is decided by which
        // list contains that ID.
        int categoryMessageId = getPointsCategoryMessageId(activity, predictionScore);
        pointsCategoryTextView.setText(activity.getResources().getString(categoryMessageId));
        pointsCategoryTextView.setTextColor(getPointsCategoryColor(activity, categoryMessageId));
    }

    public static void createIncorrectGesturePointsMessage(final LevelActivity activity,
                                                           final TextView pointsTextView,
                                                           final TextView pointsCategoryTextView,
                                                           final Integer discountPoints) {

        // Both views are cleared first, so a zero balance leaves them empty.
        pointsCategoryTextView.setText("");
		Long currentPoints = LevelManager.getCurrentPoints();
        pointsTextView.setText("");

		// The shown deduction is capped at the current balance. With 30 points and a discount of
		// 50 it shows "-30"; with 80 points it shows "-50"; with 0 points nothing is shown.
		if(discountPoints > currentPoints && !currentPoints.equals(0L))
			pointsTextView.setText("-" + currentPoints + activity.getResources().getString(R.string.points));
		else if(!currentPoints.equals(0L))
			pointsTextView.setText("-" + discountPoints + activity.getResources().getString(R.string.points));

        // Red is applied even when the text stayed empty.
        pointsTextView.setTextColor(Color.RED);
    }
	
	public static void showMessage (final LevelActivity activity, final TextView pointsTextView, final TextView pointsCategoryTextView) {

        pointsCategoryTextView.setVisibility(View.VISIBLE);
        Animation pointsCategoryTextViewAnimation = AnimationUtils.loadAnimation(activity, R.anim.shrink_and_rotate);
        pointsCategoryTextView.startAnimation(pointsCategoryTextViewAnimation);

        pointsTextView.setVisibility(View.VISIBLE);
        Animation pointsTextViewAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        pointsTextView.startAnimation(pointsTextViewAnimation);

        // The tick interval equals the total of 800 ms, so only onFinish does work. CountDownTimer
        // posts through a Handler, so this must run on a thread with a Looper, normally the UI
        // thread.
        new CountDownTimer(800, 800) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                pointsCategoryTextView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out));
                pointsCategoryTextView.setVisibility(View.GONE);

                pointsTextView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out));
                pointsTextView.setVisibility(View.GONE);
            }
        }.start();
	}

    public static int getPointsCategoryMessageId(Activity activity, double predictionScore) {

        // Comparisons are strict: 9.5 picks from the very-good list, while 6.0 falls through to
        // no_category.
        if (predictionScore > MIN_EXCELLENT_SCORE) return getRandomMessageIdFromList(activity, gestureExcellentMessages);
        else if (predictionScore > MIN_VERY_GOOD_SCORE) return getRandomMessageIdFromList(activity, gestureVeryWellMessages);
        else if (predictionScore > MIN_GOOD_SCORE) return getRandomMessageIdFromList(activity, gestureWellMessages);
        else return R.string.no_category;
    }

    /**
     * Color comes from list membership, checked in tier order. no_category, or any ID in no list,
     * gives black.
     */
    public static int getPointsCategoryColor(Activity activity, int messageId) {

        if (gestureExcellentMessages.contains(messageId)) return Color.BLUE;
        if (gestureVeryWellMessages.contains(messageId)) return COLOR_ORANGE;
        if (gestureWellMessages.contains(messageId)) return Color.GREEN;

        return Color.BLACK;
    }

    public static boolean isPerfectScore(double score){
        // At or above the excellent threshold, so 10.0 counts.
        return score >= MIN_EXCELLENT_SCORE;
    }
}
