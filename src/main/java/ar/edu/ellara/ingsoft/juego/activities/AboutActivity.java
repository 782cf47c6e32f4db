/*
 * Shows the installed app's version name, prefixed by a localized label, in the about_version text
 * view once the activity is created.
 */
package ar.edu.ellara.ingsoft.juego.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import ar.edu.ellara.ingsoft.juego.R;

public class AboutActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		TextView version = (TextView) findViewById(R.id.about_version);

		// The lookup uses this app's own package name with no flags; if it fails, the stack trace
		// is printed and the text view keeps its layout text.
		try {
			String versionText = getString(R.string.version) + " "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			version.setText(versionText);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}
}
