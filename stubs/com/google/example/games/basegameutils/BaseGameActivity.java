// Stand-in for the games services' sign-in base screen: not the real service. Signing in succeeds
// at once, and the signed-in state belongs to the running application, as the real sign-in does.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.games.GamesClient;

public abstract class BaseGameActivity extends Activity {

	private static Application signedInApplication;
	private static final GamesClient gamesClient = new GamesClient();

	public boolean isSignedIn() {
		return signedInApplication == getApplication();
	}

	public void beginUserInitiatedSignIn() {
		signedInApplication = getApplication();
		onSignInSucceeded();
	}

	public GamesClient getGamesClient() {
		return gamesClient;
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
