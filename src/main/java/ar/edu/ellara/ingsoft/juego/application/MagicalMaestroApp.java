/*
 * Sets up app-wide sound when the process starts: it initializes the shared SoundManager with the
 * application context, then writes the stored sound preference back into it.
 */
package ar.edu.ellara.ingsoft.juego.application;

import android.app.Application;

import ar.edu.ellara.ingsoft.juego.managers.SoundManager;
import ar.edu.ellara.ingsoft.juego.preferences.PreferencesAdministrator;

public class MagicalMaestroApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        SoundManager soundManager = SoundManager.getInstance();
        soundManager.initialize(this);

        Boolean isSoundEnabled = PreferencesAdministrator.isSoundEnabled(this);
        soundManager.setIsSoundEnabled(isSoundEnabled);
    }
}
