/*
 * Main menu that starts a game, sends friend invites through a web dialog, signs the user in and
 * offers a tutorial and a sound toggle. Play Now goes straight to playNow() when signed in;
 * otherwise it swaps the main panel for the login panel. On the login panel, the guest button
 * plays at once, and the sign-in button sets loginButonTapped before sign-in starts. The sign-in
 * callbacks act only while that flag is set. On success they restore the main panel, submit the
 * score and play. Menu music goes through the SoundManager singleton: it is restored on resume and
 * paused with its position saved on pause.
 */
package ar.edu.ellara.ingsoft.juego.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import ar.edu.ellara.ingsoft.juego.R;
import ar.edu.ellara.ingsoft.juego.activities.tutorial.LearnToPlayActivity;
import ar.edu.ellara.ingsoft.juego.estadisticas.Tracker.Action;
import ar.edu.ellara.ingsoft.juego.estadisticas.Tracker.Category;
import ar.edu.ellara.ingsoft.juego.managers.SoundManager;
import ar.edu.ellara.ingsoft.juego.preferences.PreferencesAdministrator;

import com.capricorn.RayMenu;

public class HomeActivity extends BasicActivity {

	/**
	 * One dialog is reused for every invite; showFriendsDialog resets its content each time, and
	 * InsideWebViewClient dismisses this same instance.
	 */
	private Dialog dialog;
	/**
	 * Marks a sign-in the user started here; both sign-in callbacks check it and clear it, so
	 * other sign-ins leave the panels alone.
	 */
	private boolean loginButonTapped;
	private RayMenu rayMenu;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the background drawable after destruction so the view no longer references it.
		findViewById(R.id.background).setBackgroundDrawable(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		dialog = new Dialog(this);		

		findViewById(R.id.button_playNow).setOnClickListener(playNow);
		findViewById(R.id.button_inviteFriends).setOnClickListener(inviteFriends);
		findViewById(R.id.button_Google).setOnClickListener(signInGoogle);
		findViewById(R.id.button_guest).setOnClickListener(startGame);

		configureMenu();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void showFriendsDialog() {

		dialog.setContentView(R.layout.webview);
		dialog.setTitle(getResources().getString(R.string.invite_friends));

		WebView wv = (WebView) dialog.findViewById(R.id.webview);
		wv.getSettings().setJavaScriptEnabled(true);
		// The page gets JavaScript, but form data entered in it is not saved.
		wv.getSettings().setSaveFormData(false);
		wv.setWebViewClient(new InsideWebViewClient());
		// The custom-scheme redirect_uri is what InsideWebViewClient watches for to close the
		// dialog and detect success.
		wv.loadUrl("https://m.facebook.com/dialog/apprequests?message=Come%20and%20join%20me%20on%20MagicalMaestro!&display=touch&app_id=YOUR_FACEBOOK_APP_ID&type=user_agent&redirect_uri=fbconnect%3A%2F%2Fsuccess");

		dialog.show();
	}

	private void configureMenu() {

		rayMenu = (RayMenu) findViewById(R.id.ray_menu);

		ImageView itemHowTo = new ImageView(this);
		itemHowTo.setImageResource(R.drawable.button_how_to);
		rayMenu.addItem(itemHowTo, learnToPlay);

		ImageView itemSound = new ImageView(this);
		itemSound.setImageResource(R.drawable.music_icon);

		// The muted icon is shown when the ringer is silent or on vibrate, or when sound is off in
		// the preferences.
		if (isPhoneInSilence() || !PreferencesAdministrator.isSoundEnabled(this)) {
			itemSound.setImageDrawable(getResources().getDrawable(R.drawable.no_music_icon));
		}

		rayMenu.addItem(itemSound, new MuteOrUnmuteClickListener(getApplicationContext()));

	}

	@Override
	public boolean isPhoneInSilence() {
		boolean isPhoneInSilence = false;
		AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// Silent and vibrate both count as silence; any other ringer mode, such as normal, returns
		// false.
		switch (am.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			isPhoneInSilence = true;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			isPhoneInSilence = true;
			break;
		}

		return isPhoneInSilence;
	}


	private void playNow() {

		// Menu music is paused and its position saved before the game or tutorial starts; onResume
		// restores it later.
		SoundManager.getInstance().pauseAndSaveMusic();

		// The tutorial is shown automatically only once. Its flag is cleared before launch, and
		// this run passes can_skip as true.
		if (PreferencesAdministrator.shouldShowTutorial(this)) {

			PreferencesAdministrator.stopShowingTutorial(this);

			Intent intent = new Intent(getApplicationContext(), LearnToPlayActivity.class);
			intent.putExtra("can_skip", true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getApplicationContext(), LevelActivity.class);
			startActivity(intent);
		}

		// Resets the panels, so returning to this screen shows the main menu rather than the login
		// panel.
		hideAsGone(findViewById(R.id.login));
		show(findViewById(R.id.main));
	}

	private void showLoginScreen() {

		hideAsGone(findViewById(R.id.main));
		show(findViewById(R.id.login));
	}

	@Override
	public void onBackPressed() {
		// Leaving needs confirmation. The dialog is not cancelable, and the "no" button has no
		// listener, so it only dismisses the dialog.
		new AlertDialog.Builder(this).setMessage(R.string.back_button_dialog_exit).setCancelable(false).setPositiveButton(R.string.back_button_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				HomeActivity.this.finish();
			}
		}).setNegativeButton(R.string.back_button_no, null).show();
	}

	// Music player related

	@Override
	protected void onResume() {
		super.onResume();
		playMusic();
	}

	private void playMusic() {
		SoundManager.getInstance().restoreMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseMusic();
	}

	private void pauseMusic() {
		SoundManager.getInstance().pauseAndSaveMusic();
	}

	private OnClickListener inviteFriends = new OnClickListener() {

		@Override
		public void onClick(View v) {

			tracker.eventRegistration(Category.INVITE, Action.INVITE_FRIENDS, "");
			showFriendsDialog();
		}
	};

	private OnClickListener signInGoogle = new OnClickListener() {

		@Override
		public void onClick(View v) {

			loginButonTapped = true;
			beginUserInitiatedSignIn();
			tracker.eventRegistration(Category.GOOGLE_PLAY_GAMES, Action.LOGIN, "");
		}
	};

	private OnClickListener playNow = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Signed-in users skip the login panel; everyone else must choose between signing in
			// and playing as a guest.
			if (isSignedIn()) {
				playNow();
			} else {
				showLoginScreen();
			}

		}

	};

	private OnClickListener startGame = new OnClickListener() {

		@Override
		public void onClick(View v) {

			tracker.eventRegistration(Category.GOOGLE_PLAY_GAMES, Action.PLAY_AS_GUEST, "");
			playNow();
		}
	};

	private OnClickListener learnToPlay = new OnClickListener() {

		@Override
		public void onClick(View v) {

			tracker.eventRegistration(Category.TUTORIAL, Action.TUTORIAL_STARTED, null);
			// Opening the tutorial from the menu also stops the automatic tutorial before the
			// first play, and here it cannot be skipped.
			PreferencesAdministrator.stopShowingTutorial(HomeActivity.this);

			Intent intent = new Intent(getApplicationContext(), LearnToPlayActivity.class);
			intent.putExtra("can_skip", false);
			startActivity(intent);
			SoundManager.getInstance().start();
		}

	};

	@Override
	public void onSignInFailed() {

		// When sign-in fails, the user is returned to the main panel without starting a game.
		if (loginButonTapped) {

			loginButonTapped = false;

			hideAsGone(findViewById(R.id.login));
			show(findViewById(R.id.main));

		}

	}

	@Override
	public void onSignInSucceeded() {

		if (loginButonTapped) {
			
	
			loginButonTapped = false;

			hideAsGone(findViewById(R.id.login));
			show(findViewById(R.id.main));

			// Same as the guest path, except that the stored highest score is submitted first.
			submitHighestScoreIfAny();
			playNow();
		}
	}

	private class InsideWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The redirect closes the dialog. The invite counts as sent only when the URL has no
			// error_code and does carry a request= parameter.
			if (url.contains("fbconnect://")) {
				
				dialog.dismiss();
				
				if (!url.contains("error_code") && url.contains("request=")) {
					
					Toast.makeText(getApplicationContext(), R.string.invitations_sent, Toast.LENGTH_LONG).show();
					
					tracker.eventRegistration(Category.INVITE, Action.FRIENDS_INVITED, "");
				}
			} else {
				// Any other URL is loaded in the same WebView, and returning true keeps the
				// navigation inside the dialog.
				view.loadUrl(url);
			}

			return true;
		}
	}

}
