package ar.edu.ellara.ingsoft.juego;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, Robolectric, as a launcher does: the application that the manifest
 * names, then the activity that its launcher intent resolves to. Prints the texts on that screen and
 * writes a picture of it to target/home.png. Not named like a test: only the README's start command
 * runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Context application = RuntimeEnvironment.getApplication();
		// Returns the intent for the manifest's launcher activity, as a home screen would start
		// it.
		Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Class<? extends Activity> home = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume and makes it visible, so the
		// views have been laid out and have a size.
		Activity activity = Robolectric.buildActivity(home, launcher).setup().get();

		System.out.println("Started " + application.getClass().getSimpleName() + ", showing " + home.getSimpleName());
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);

		// Uses the decor view, so the picture covers the whole window, not just the content
		// layout.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and target must already exist there.
		try (OutputStream out = new FileOutputStream("target/home.png")) {
			// PNG is lossless, so the quality value is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/home.png");
	}

	private static void printTexts(View view) {
		// A hidden view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Skips empty texts so that only visible words are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
