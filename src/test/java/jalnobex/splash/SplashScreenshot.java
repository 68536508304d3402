package jalnobex.splash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: its launcher, Splash, runs in Robolectric and a picture of its screen is saved
 * to target/splash.png. No test; run it with mvn -q test -Dtest=SplashScreenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashScreenshot {
	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// decor view has been laid out and has a size.
		View screen = Robolectric.buildActivity(Splash.class).setup().get().getWindow().getDecorView();
		// A zero width or height would make createBitmap throw IllegalArgumentException.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Real pixels are drawn only because of the NATIVE graphics mode on the class.
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, which under Maven is the project folder.
		File file = new File("target/splash.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The menu's picture is at " + file.getAbsolutePath());
	}
}
