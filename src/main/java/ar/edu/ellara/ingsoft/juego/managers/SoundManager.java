/*
 * A single eagerly created instance owns five MediaPlayers: looping in-game and crisis music, and
 * one-shot end, gesture and wind sounds. The enabled flag is kept in PreferencesAdministrator, not
 * in a field, so every check reads the stored preference through the context set by initialize.
 * initialize must run before any other method, because the players and the context are null until
 * then. Muting zeroes volumes, pauses music and saves the in-game position; unmuting resumes from
 * that position.
 */
package ar.edu.ellara.ingsoft.juego.managers;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.preferences.PreferencesAdministrator;

public class SoundManager {

    //Singleton instance
    private static SoundManager soundManager = new SoundManager();

    private MediaPlayer inGameMusicPlayer;
    private MediaPlayer endMusicPlayer;
    private MediaPlayer crisisMusicPlayer;
    private MediaPlayer gesturesMusicPlayer;
    private MediaPlayer windMusicPlayer;

    /**
     * Millisecond position written by pauseAndSaveMusic and used by restoreMusic to resume.
     */
    private int inGameMusicPosition;

    /**
     * Application context from initialize, needed for every preference read and write.
     */
    private Context context;

    private static final String LOG_TAG = SoundManager.class.getSimpleName();

    //Private constructor
    private SoundManager() {}

    public static SoundManager getInstance() {
        return soundManager;
    }

    public void initialize(Context applicationContext) {
        context = applicationContext;
        // Players are created before start because start either plays or mutes them.
        getInstance().createMusicPlayers();
        start();
    }

    private void createMusicPlayers() {

        // MediaPlayer.create returns an already prepared player, so start can be called on it
        // directly.
        inGameMusicPlayer = MediaPlayer.create(context, R.raw.desarrollo);
        inGameMusicPlayer.setLooping(true);
        inGameMusicPlayer.setVolume(1f, 1f);

        endMusicPlayer = MediaPlayer.create(context, R.raw.defeat);
        endMusicPlayer.setLooping(false);
        endMusicPlayer.setVolume(1f, 1f);

        crisisMusicPlayer = MediaPlayer.create(context, R.raw.crisis);
        crisisMusicPlayer.setLooping(true);
        crisisMusicPlayer.setVolume(1f, 1f);

        gesturesMusicPlayer = MediaPlayer.create(context, R.raw.gesto);
        gesturesMusicPlayer.setLooping(false);
        gesturesMusicPlayer.setVolume(1f, 1f);

        windMusicPlayer = MediaPlayer.create(context, R.raw.wind);
        windMusicPlayer.setLooping(false);
        windMusicPlayer.setVolume(1f, 1f);
    }

    //Starts the music with the current setting for sound enabled/disabled.
    public void start(){
        // When disabled, this mutes the players and saves the unstarted in-game position, which is
        // 0.
        if (isSoundEnabled())
            inGameMusicPlayer.start();
        else
            disableMusic();
    }

    //Background music toggle method
    public void muteOrUnmute() {
        if (isSoundEnabled())
            disableMusic();
        else
            enableMusic();
    }

    //Disables background music (muting volume)
    private void disableMusic() {
        Log.i(LOG_TAG, "Disable music");

        // The position is saved inside pauseAndSaveMusic after pausing, so it marks where playback
        // stopped.
        setMute();
        setIsSoundEnabled(false);
        pauseAndSaveMusic();
    }

    //Enables background music (restoring full volume)
    private void enableMusic() {
        Log.i(LOG_TAG, "Enable music");

        // The flag must be true before setNotMute, which restores volume only while sound is
        // enabled.
        setIsSoundEnabled(true);
        restoreMusic();
        setNotMute();
    }

    //Set the volume to zero purposely
    public void setMute() {
        inGameMusicPlayer.setVolume(0f,0f);
        crisisMusicPlayer.setVolume(0f,0f);
        endMusicPlayer.setVolume(0f,0f);
        // The wind player is not muted here; playWindSound checks the flag instead.
        gesturesMusicPlayer.setVolume(0f,0f);
    }

    //Set the volume to a regular non mute value
    public void setNotMute(){
        // Does nothing while sound is disabled, so volumes stay at zero.
        if (isSoundEnabled()) {
            inGameMusicPlayer.setVolume(1f,1f);
            crisisMusicPlayer.setVolume(1f,1f);
            endMusicPlayer.setVolume(1f,1f);
            gesturesMusicPlayer.setVolume(1f,1f);
        }
    }

    //Verifies if background music is enabled
    public Boolean isSoundEnabled() {
        return PreferencesAdministrator.isSoundEnabled(context);
    }

    public void setIsSoundEnabled(Boolean isSoundEnabled) {
        PreferencesAdministrator.setSoundEnabled(context, isSoundEnabled);
    }

    //Restores the in game music on the saved position.
    public void restoreMusic() {
        // Resumes at the saved position, or at 0 if nothing was saved.
        inGameMusicPlayer.seekTo(inGameMusicPosition);
        inGameMusicPlayer.start();
    }

    public void pauseAndSaveMusic() {
        pauseMusic();
        inGameMusicPosition = inGameMusicPlayer.getCurrentPosition();
    }

    private void pauseMusic() {
        // The end and gesture players are not paused here; neither one loops.
        if (inGameMusicPlayer.isPlaying()) inGameMusicPlayer.pause();
        if (crisisMusicPlayer.isPlaying()) crisisMusicPlayer.pause();
        if (windMusicPlayer.isPlaying()) windMusicPlayer.pause();
    }

    //Finish current game (game over or victory) playing a proper sound.
    public void finishCurrentGame() {
        pauseMusic();
        // The end sound starts whatever the flag says; when sound is disabled, the zeroed volume
        // keeps it silent.
        endMusicPlayer.start();
    }

    //Changes current music playing for the crisis level
    public void playCrisisMusic() {
        // The guard keeps repeated calls from restarting crisis music that is already playing.
        if ( !crisisMusicPlayer.isPlaying() ) {
            inGameMusicPlayer.pause();
            crisisMusicPlayer.start();
        }
    }

    public void restartMusic() {
        pauseMusic();
        // Rewinds the in-game track so it plays from the beginning rather than from the saved
        // position.
        inGameMusicPlayer.seekTo(0);
        inGameMusicPlayer.start();
    }

    public void playGestureSound() {
        gesturesMusicPlayer.start();
    }

    public void playWindSound() {
        // The flag is checked here because setMute leaves the wind player's volume unchanged.
        if (isSoundEnabled()) windMusicPlayer.start();
    }
}
