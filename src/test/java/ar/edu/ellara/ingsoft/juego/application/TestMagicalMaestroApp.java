package ar.edu.ellara.ingsoft.juego.application;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of the start: Robolectric's media player plays only media that it is told of, so
 * every clip is made known before the real MagicalMaestroApp starts.
 */
public class TestMagicalMaestroApp extends MagicalMaestroApp {

	@Override
	public void onCreate() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
		super.onCreate();
	}
}
