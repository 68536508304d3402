/*
 * Robolectric tests of the launcher Splash: start() builds a fresh activity and buttons() finds
 * the menu's five image buttons, through which the tests check the stored unlock level, the ad
 * provider, the layout and pressed images, and the screens opened. freshAds clears
 * AdAvailability.provider before each test, so a value set afterwards comes from that launch.
 */
package jalnobex.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jalnobex.ads.AdAvailability;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private static final int[] PRESSED = { android.R.attr.state_pressed };

	@Before
	public void freshAds() {
		AdAvailability.provider = null;
	}

	static Splash start() {
		return Robolectric.buildActivity(Splash.class).setup().get();
	}

	/** The menu's five buttons, from the top. */
	static ImageView[] buttons(Splash splash) {
		// The content view's first child is the menu layout, which must hold seven children; the
		// buttons are the last five, at indexes 2 to 6.
		ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(7, layout.getChildCount());
		ImageView[] buttons = new ImageView[5];
		for (int i = 0; i < 5; i++)
			buttons[i] = (ImageView) layout.getChildAt(i + 2);
		return buttons;
	}

	@Test
	public void launchLaysOutTheMenuAndRaisesTheUnlockedLevel() {
		// Saved level 7 is above unlocked level 3, so launching is expected to raise the unlocked
		// level to 7.
		RuntimeEnvironment.getApplication().getSharedPreferences("frozenbubble", Context.MODE_PRIVATE).edit()
				.putInt("level", 7).putInt("Unlock_level", 3).commit();
		Splash splash = start();

		assertNotNull(AdAvailability.provider);
		assertEquals(7, splash.getSharedPreferences("frozenbubble", 0).getInt("Unlock_level", 0));
		int previousBottom = 0;
		for (ImageView button : buttons(splash)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
			// Each button must start below the bottom of the one above it; the first is compared
			// with 0.
			assertTrue(params.topMargin > previousBottom);
			previousBottom = params.topMargin + params.height;
			StateListDrawable states = (StateListDrawable) button.getDrawable();
			BitmapDrawable up = (BitmapDrawable) states.getCurrent();
			states.setState(PRESSED);
			BitmapDrawable down = (BitmapDrawable) states.getCurrent();
			assertNotNull(up.getBitmap());
			assertNotNull(down.getBitmap());
			assertNotSame(up, down);
		}
		assertTrue(previousBottom <= splash.getResources().getDisplayMetrics().heightPixels);
	}

	@Test
	public void playLevelsAndTrophiesOpenTheirScreens() {
		Splash splash = start();
		ImageView[] buttons = buttons(splash);
		Class<?>[] screens = { BSA.class, LevelSelectorActivity.class, BAA.class };
		for (int i = 0; i < screens.length; i++) {
			buttons[i].performClick();
			// getNextStartedActivity takes each intent off the queue, so each pass sees only the
			// one its own click started; the last two buttons are not clicked.
			assertEquals(screens[i].getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
