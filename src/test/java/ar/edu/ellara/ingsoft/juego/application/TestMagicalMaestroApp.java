package ar.edu.ellara.ingsoft.juego.application;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of the start: Robolectric's media player plays only media that it is told of, so
 * every clip is made known before the real MagicalMaestroApp starts. Its looping player doubles its
 * pending events at each loop, so the clips are given a length that no run here reaches.
 */
public class TestMagicalMaestroApp extends MagicalMaestroApp {

	/**
	 * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
	 */
	private static final int CLIP_LENGTH = 10 * 60 * 1000;

	@Override
	public void onCreate() {
		// Set ahead of super.onCreate(); the 0 lets each clip prepare without delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(CLIP_LENGTH, 0));
		super.onCreate();
	}
}
