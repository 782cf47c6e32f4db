/*
 * Runs one timed gesture-drawing game: the player has sixty seconds to draw the gesture matching
 * the current level's hint image, and each drawing is scored against a raw-resource gesture
 * library. A CountDownTimer drives the shared state: `secondsLeft` falls and `timePlayed` rises
 * once per tick, and both feed the time bar, the crisis music check and the final score screen. A
 * correct gesture hands the points to LevelManager and loads the next hint, a perfect one also
 * restarts the timer with extra seconds, and a wrong one applies the level-fail penalty. Pausing
 * cancels the timer and sets `isPaused`, and resuming builds a fresh timer from the seconds
 * remaining.
 */
package ar.edu.ellara.ingsoft.juego.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.managers.GestureScoreManager;
import ar.edu.ellara.ingsoft.juego.managers.LevelManager;
import ar.edu.ellara.ingsoft.juego.managers.SoundManager;
import ar.edu.ellara.ingsoft.juego.model.GeneralPreferences;
import ar.edu.ellara.ingsoft.juego.model.Level;
import ar.edu.ellara.ingsoft.juego.model.Points;
import ar.edu.ellara.ingsoft.juego.preferences.PreferencesAdministrator;

import java.util.ArrayList;

public class LevelActivity extends BasicActivity implements
        GestureOverlayView.OnGesturePerformedListener {

    /**
     * Total game length in milliseconds; it also caps `secondsLeft`, and its seconds value matches
     * the 60 used for the time bar and initial `secondsLeft`.
     */
    private static final int GAME_DURATION = 60000;
    /**
     * Divided by 1000 it gives 20, so the countdown warning appears whenever the remaining whole
     * seconds are a multiple of 20.
     */
    private static final int WARNING_TIME_FRAME = 20000;
    /**
     * At or below this many milliseconds left (15 seconds), the bar turns red and crisis music
     * plays.
     */
    private static final int CRISIS_TIME = 15000;
    private static final int SECONDS_TO_ADD_ON_PERFECT = 4;

    /**
     * Converts a recognizer score into points, e.g. score 5.3 becomes round(106.0) = 106.
     */
    private static final double SCORE_MULTIPLIER = 20;
    /**
     * A top prediction must score strictly above this value to count as a correct gesture.
     */
    private static final int GESTURE_PRECISION = 4;

    private TextView timeWarning;
    private TextView timeExtra;
    private ImageView imageHint;
    private GestureLibrary gesturesLibrary;
    private GestureOverlayView gesturesView;
    private CountDownTimer timer;
    /**
     * Delays the hint blink on levels above 3; stopBlink cancels it, so it must hold the timer for
     * the level currently shown.
     */
    private CountDownTimer animationTimer;
    /**
     * Counts timer ticks and is reported to the final score screen as seconds played; it is never
     * reset inside this activity.
     */
    private int timePlayed = 0;
    /**
     * Seconds remaining, kept by the tick handler and used to rebuild the timer after pauses and
     * bonuses.
     */
    private int secondsLeft;
    private ProgressBar timeBar;
    /**
     * Set by pauseGame and cleared by reanudeGame; while true, onResume starts no timer and the
     * game waits for the resume button.
     */
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        timeWarning = (TextView) findViewById(R.id.time_warning);
        timeExtra = (TextView) findViewById(R.id.time_extra);
        imageHint = (ImageView) findViewById(R.id.gesture_hint);
        findViewById(R.id.pause_icon).setOnClickListener(pause);
        findViewById(R.id.reanude_icon).setOnClickListener(reanude);
        findViewById(R.id.start_again_icon).setOnClickListener(startAgain);
        // The mute button and the game are set up only after the layout is inflated, because both
        // look up views by id.
        setupMuteOrUnmuteButton();
        initializeGame();
    }

    private void setupMuteOrUnmuteButton() {
        final ImageView soundIcon = (ImageView) findViewById(R.id.sound_icon);
        // The icon reflects the sound state at creation time; later toggles are left to
        // MuteOrUnmuteClickListener.
        boolean soundIsEnabled = SoundManager.getInstance().isSoundEnabled();
        int soundIconId = soundIsEnabled ? R.drawable.music_icon
                : R.drawable.no_music_icon;
        soundIcon.setImageDrawable(getResources().getDrawable(soundIconId));
        soundIcon.setOnClickListener(new MuteOrUnmuteClickListener(
                getApplicationContext()));
    }

    private void initializeGame() {
        loadGestureRecognizingLibrary();
        loadLevel();
        initializeTimeBar();
        // Must agree with the time bar maximum and GAME_DURATION, since ticks subtract from this
        // value and isCrisisTime reads it.
        secondsLeft = 60;
    }

    private void initializeTimeBar() {
        timeBar = (ProgressBar) findViewById(R.id.timeBar);
        timeBar.setMax(60);
        timeBar.setProgress(timeBar.getMax());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While paused, resuming the activity does not restart play; only the resume button's
        // reanudeGame does.
        if (!isPaused) {
            // The first resume starts the full 60 seconds; a later one rebuilds the timer from the
            // seconds still left.
            if (timer == null) {
                initializeTimer(GAME_DURATION);
            } else {
                initializeTimer(secondsLeft * 1000);
            }

            playMusic();
        }

    }

    @Override
    public boolean hasBackgroundMusic() {
        // Reports no background music while the game is paused.
        return !isPaused;
    }

    public void playMusic() {
        // Chooses the track from the remaining time, so resuming with 15 or fewer seconds left
        // goes straight back to crisis music.
        if (isCrisisTime()) {
            SoundManager.getInstance().playCrisisMusic();
        } else {
            SoundManager.getInstance().restoreMusic();
        }
    }

    private boolean isCrisisTime() {
        return secondsLeft * 1000 <= CRISIS_TIME;
    }

    private void loadGestureRecognizingLibrary() {
        gesturesLibrary = GestureLibraries.fromRawResource(
                getApplicationContext(), R.raw.gestures);
        if (!gesturesLibrary.load()) {
            // finish() does not end this method, so the overlay and listener are still set up
            // after a failed load.
            finish();
        }
        gesturesView = (GestureOverlayView) findViewById(R.id.gesture_overlay);
        gesturesView.addOnGesturePerformedListener(this);
    }

    private void loadLevel() {
        Level currentLevel = LevelManager.getCurrentLevel(this
                .getApplicationContext());
        loadResizedImage(currentLevel);
        // Levels above 3 get no fade-in; the hint only blinks after a two-second delay, while
        // early levels show the hint at once with a fade.
        if (currentLevel.getNumber() > 3) {
            animateBlink();
        } else {
            show(imageHint);
            imageHint.startAnimation(AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.fade_in));
        }
    }

    private void loadResizedImage(Level currentLevel) {
        imageHint = (ImageView) findViewById(R.id.gesture_hint);
        // The decoded bitmap is owned by the ImageView until winLevel recycles it before the next
        // level's image is loaded.
        imageHint.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                currentLevel.getDrawableHint()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageHint.setBackgroundDrawable(null);
    }

    private void animateBlink() {
        // Cancels the previous level's pending blink, so stopBlink reaches the only one.
        if (animationTimer != null) {
            animationTimer.cancel();
        }
        animationTimer = new CountDownTimer(2000, 2000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                imageHint.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.blink));
            }
        }.start();
    }

    private void stopBlink() {
        Level currentLevel = LevelManager.getCurrentLevel(this
                .getApplicationContext());
        // Mirrors the level test in loadLevel, since only levels above 3 created the blink timer
        // this cancels.
        if (currentLevel.getNumber() > 3) {
            animationTimer.cancel();
            imageHint.clearAnimation();
        }
    }

    private void initializeTimer(int initialTime) {
        // Each tick is one second; a timer rebuilt from `secondsLeft` continues the same countdown
        // rather than starting over.
        timer = new CountDownTimer(initialTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timePlayed += 1;
                secondsLeft -= 1;
                // Whole seconds left as reported by the timer, used for the warning text instead
                // of `secondsLeft`.
                long seconds = millisUntilFinished / 1000;
                timeBar.setProgress(secondsLeft);
                timeBar.setProgress(timeBar.getProgress() - 1);

                if (isCrisisTime()) {
                    timeBar.setProgressDrawable(getResources().getDrawable(
                            R.drawable.time_bar_red));
                    SoundManager.getInstance().playCrisisMusic();
                }

                // Shows the warning at multiples of 20 seconds and once more at 3; e.g. 20 % 20 ==
                // 0 shows the "last 20 seconds" text, and 7 shows nothing.
                if (seconds % (WARNING_TIME_FRAME / 1000) == 0 || seconds == 3) {
                    timeWarning.setText(new StringBuilder(getResources()
                            .getString(R.string.last)).append(" ")
                            .append(seconds).append(" ")
                            .append(getResources().getString(R.string.seconds))
                            .toString());
                    timeWarning.setVisibility(View.VISIBLE);
                    timeWarning.startAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.fade_in));
                    // Keeps the warning on screen for 1.5 seconds before fading it out and
                    // removing it from the layout.
                    new CountDownTimer(1500, 1500) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            timeWarning
                                    .startAnimation(AnimationUtils
                                            .loadAnimation(
                                                    getApplicationContext(),
                                                    R.anim.fade_out));
                            timeWarning.setVisibility(View.GONE);
                        }
                    }.start();
                }
            }

            @Override
            public void onFinish() {
                // Reached only when the countdown runs out; pausing or adding time cancels this
                // timer first, so its finish never fires.
                finishCurrentGame();
            }
        }.start();
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = gesturesLibrary
                .recognize(gesture);
        TextView pointsView = (TextView) findViewById(R.id.points);
        TextView pointsCategoryView = (TextView) findViewById(R.id.points_category);

        if (predictions.size() > 0) {
            // Only the first prediction is checked; the gesture wins only if its name equals the
            // current level's gesture id and its score beats GESTURE_PRECISION.
            Prediction prediction = predictions.get(0);
            String command = prediction.name;
            if (prediction.score > GESTURE_PRECISION
                    && command.equals(LevelManager.getCurrentLevel(
                    getApplicationContext()).getGestureId())) {
                // Record achieved 'Score'
                Long achievedPoints = Math.round(prediction.score
                        * SCORE_MULTIPLIER);
                GestureScoreManager.createCorrectGesturePointsMessage(this,
                        pointsView, pointsCategoryView, achievedPoints,
                        prediction.score);

                // A perfect score adds time before winLevel moves on to the next hint.
                if (GestureScoreManager.isPerfectScore(prediction.score)) {
                    addExtraTime();
                }
                SoundManager.getInstance().playGestureSound();
                winLevel(achievedPoints);
            } else {
                // Both the wrong-gesture and no-prediction cases show the level-fail points as a
                // negative value and call failLevel.
                GestureScoreManager.createIncorrectGesturePointsMessage(this,
                        pointsView, pointsCategoryView, Points.LEVEL_FAIL
                                .getPoints() * -1);
                failLevel();
            }
        } else {
            GestureScoreManager.createIncorrectGesturePointsMessage(this,
                    pointsView, pointsCategoryView, Points.LEVEL_FAIL
                            .getPoints() * -1);
            failLevel();
        }
        // The points message is shown after every gesture, whatever the outcome.
        GestureScoreManager.showMessage(this, pointsView, pointsCategoryView);
    }

    private void failLevel() {
        LevelManager.failLevel();
        refreshPointsInView();
    }

    private void winLevel(Long achivedPoints) {
        LevelManager.winLevel(achivedPoints);
        // Assumes the hint holds the BitmapDrawable set by loadResizedImage; its bitmap is
        // recycled and detached before loadLevel decodes the next level's image.
        Bitmap bitmap = ((BitmapDrawable) imageHint.getDrawable()).getBitmap();
        bitmap.recycle();
        imageHint.setImageDrawable(null);
        loadLevel();
        refreshPointsInView();
    }

    private void refreshPointsInView() {
        Animation animation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.bounce);
        TextView pointsView = (TextView) findViewById(R.id.points_value);
        pointsView.startAnimation(animation);
        // Reads the running total from LevelManager, so it must follow the win or fail call that
        // changed it.
        pointsView.setText(LevelManager.getCurrentPoints().toString());
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage(R.string.back_button_dialog)
                .setCancelable(false)
                .setPositiveButton(R.string.back_button_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Leaving by the back button stores the music position and records a
                        // defeat before returning home.
                        SoundManager.getInstance().pauseAndSaveMusic();
                        LevelManager.defeat();
                        returnToHome();
                    }

                })
                .setNegativeButton(R.string.back_button_no, null).show();
    }

    public void areYouSureToRestart() {
        // The game is paused while the dialog is open, so declining must call reanudeGame to
        // rebuild the timer.
        pauseGame();
        new AlertDialog.Builder(this)
                .setMessage(R.string.sure_to_restart_message)
                .setCancelable(false)
                .setPositiveButton(R.string.back_button_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        LevelManager.defeat();
                        SoundManager.getInstance().restartMusic();
                        // Restarting launches a fresh LevelActivity and finishes this one, which
                        // resets the timer and play counters held here.
                        Intent intent = new Intent(getApplicationContext(), LevelActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.back_button_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        reanudeGame();
                    }
                }).show();
    }

    private void returnToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Brings a HomeActivity already in the task to the front instead of creating another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void finishCurrentGame() {
        SoundManager.getInstance().finishCurrentGame();
        Long finalScore = LevelManager.getCurrentPoints();
        Intent scoresIntent = new Intent(this, FinalScoreActivity.class);
        // A new high score is sent to the leaderboard only when signed in, but is always saved
        // locally and flagged for the score screen.
        if (isHighScore(finalScore)) {
            if (isSignedIn()) {
                getGamesClient().submitScore(
                        getString(R.string.leaderboard_highscore_id),
                        finalScore);
                if (!PreferencesAdministrator.hasSubmittedAHighscore(this)) {
                    PreferencesAdministrator.highScoreSubmitted(this);
                }
            }
            saveHighestScore(finalScore);
            scoresIntent.putExtra("isHighest", true);
        }
        // Score and time played are passed as strings, using the "score" and "time_played" keys.
        scoresIntent.putExtra("score", finalScore.toString());
        scoresIntent.putExtra("time_played", getSecondsPlayed().toString());
        startActivity(scoresIntent);
        finish();
    }

    private void addExtraTime() {
        timer.cancel();
        // Adds four seconds and caps at 60, e.g. 58 + 4 = 62 is clamped to 60, then a new timer
        // starts from that value.
        secondsLeft += SECONDS_TO_ADD_ON_PERFECT;
        if (secondsLeft > GAME_DURATION / 1000) {
            secondsLeft = GAME_DURATION / 1000;
        }
        initializeTimer(secondsLeft * 1000);
        showTimeExtraAnimation(SECONDS_TO_ADD_ON_PERFECT);
    }

    private void showTimeExtraAnimation(final int seconds) {
        // The sign picks the text prefix and colour: red for a loss, green for a gain.
        if (seconds < 0) {
            timeExtra.setText("- " + seconds + " "
                    + getResources().getString(R.string.seconds));
            timeExtra.setTextColor(Color.RED);
            timeExtra.setVisibility(View.VISIBLE);
        } else {
            timeExtra.setText("+ " + seconds + " "
                    + getResources().getString(R.string.seconds));
            timeExtra.setTextColor(Color.rgb(67, 205, 128));
            timeExtra.setVisibility(View.VISIBLE);
        }
        // After 1.5 seconds the label slides out and is removed from the layout.
        new CountDownTimer(1500, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                findViewById(R.id.time_extra)
                        .startAnimation(AnimationUtils.loadAnimation(
                                getApplicationContext(), R.anim.move_out));
                findViewById(R.id.time_extra)
                        .setVisibility(View.GONE);
            }
        }.start();
    }

    private void saveHighestScore(Long finalScore) {
        GeneralPreferences.save(this.getApplicationContext(),
                GeneralPreferences.HIGHEST_SCORE, finalScore);
    }

    private boolean isHighScore(Long finalScore) {
        Long highestScore = GeneralPreferences.get(getApplicationContext(),
                GeneralPreferences.HIGHEST_SCORE);
        // Strictly greater, so equalling the stored best does not count as a new high score.
        return finalScore > highestScore;
    }

    private Integer getSecondsPlayed() {
        return timePlayed;
    }

    private View.OnClickListener pause = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            pauseGame();
            showPauseMessage();
        }
    };

    private View.OnClickListener reanude = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            reanudeGame();
        }
    };

    private View.OnClickListener startAgain = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            areYouSureToRestart();
        }
    };

    private void pauseGame() {
        // Assumes onResume has already built the timer; the remaining time survives in
        // `secondsLeft` for the restart.
        timer.cancel();
        SoundManager.getInstance().pauseAndSaveMusic();
        // Stops the pending hint blink so it cannot fire while the hint is hidden.
        stopBlink();
        isPaused = true;
    }

    private void reanudeGame() {
        SoundManager.getInstance().setNotMute();
        // A new timer is required because a cancelled CountDownTimer is not resumed.
        initializeTimer(secondsLeft * 1000);
        findViewById(R.id.pause_icon).setVisibility(View.VISIBLE);
        gesturesView.setVisibility(View.VISIBLE);
        imageHint.setVisibility(View.VISIBLE);
        findViewById(R.id.pause_label).setVisibility(View.GONE);
        // Reloading the level restarts the fade-in or blink that pauseGame stopped.
        loadLevel();
        playMusic();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every pause of the activity pauses the game, so returning to it needs the resume button.
        pauseGame();

        // The overlay is shown unless `timePlayed` is exactly 59, e.g. after 10 ticks (10 + 1) *
        // 1000 = 11000, which differs from 60000, so it appears.
        if (timeIsOut()) {
            showPauseMessage();
        }
    }

    private boolean timeIsOut() {
        return (timePlayed + 1) * 1000 != GAME_DURATION;
    }

    private void showPauseMessage() {
        show(findViewById(R.id.reanude_icon));
        // The pause icon is made invisible, keeping its space in the layout, while the overlay and
        // hint are removed entirely so no gesture can be drawn.
        hideAsInvisible(findViewById(R.id.pause_icon));
        hideAsGone(gesturesView);
        hideAsGone(imageHint);
        show(findViewById(R.id.pause_label));
    }

}
