/*
 * Opens the cross-promotion window (ActividadPromocionCruzada) and the full-screen promo
 * (ActividadIntersticial) under Robolectric and checks their views, links and choice of promos.
 * Promos come from indexed entries in default preferences, written by store, and
 * PromoConfig.entries supplies defaults; PromoManager reads both through its cached instance. The
 * window hands the promo to show full screen through the static pendingPromo and limits how often
 * it opens that screen with static counters. Each test therefore resets that static state first,
 * so it runs as a new process would.
 */
package jalnobex.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The cross-promotion window and its full-screen promo, opened as an app opens them. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {
	/**
	 * The tail that every store link the tests expect ends with.
	 */
	private static final String REFERRER = "&referrer=utm_source%3DL_Mario";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Writes a private static field by reflection; a null target selects the static field.
	 */
	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@Before
	public void newProcess() throws Exception {
		// Clearing the instance makes PromoManager read preferences afresh, and the counters let
		// the window open one full-screen promo per test.
		setStatic(PromoManager.class, "instance", null);
		setStatic(ActividadPromocionCruzada.class, "shownCount", 0);
		setStatic(ActividadPromocionCruzada.class, "maxShown", 1);
	}

	/**
	 * Writes one promo under keys suffixed with its index; every stored promo is marked to show at
	 * the end.
	 */
	private void store(int index, String app, String image, int source, boolean interstitial, int weight) {
		PreferenceManager.getDefaultSharedPreferences(this.app).edit().putString("aplicacion" + index, app)
				.putString("nombre_imagen" + index, image).putInt("imagen_en" + index, source)
				.putBoolean("intersticial" + index, interstitial).putBoolean("mostrar_en_final" + index, true)
				.putInt("mpc_peso" + index, weight).commit();
	}

	/**
	 * A blank PNG of the given size, for promos with image source 1 (private files) or 2 (external
	 * files), matching how the first test pairs them.
	 */
	private static void writeImage(File folder, String name, int width, int height) throws Exception {
		folder.mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(folder, name));
	}

	/**
	 * setup runs create, start and resume, the way the window opens in an app.
	 */
	private ActivityController<ActividadPromocionCruzada> openWindow() {
		return Robolectric.buildActivity(ActividadPromocionCruzada.class,
				new Intent(app, ActividadPromocionCruzada.class)).setup();
	}

	private static ViewGroup container(Activity window) {
		// The promo views sit in the first child of the content view's first child.
		ViewGroup content = window.findViewById(android.R.id.content);
		return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Clicks the view and returns the data URI of the activity that the click started.
	 */
	private static String clickAndGetUri(Activity activity, View view) {
		view.performClick();
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	private static RelativeLayout.LayoutParams place(View view) {
		return (RelativeLayout.LayoutParams) view.getLayoutParams();
	}

	@Test
	public void theWindowShowsUpToFourPromosWithShadowsAndButtons() throws Exception {
		writeImage(app.getFilesDir(), "private.png", 114, 114);
		writeImage(app.getExternalFilesDir(null), "external.png", 114, 114);
		store(0, app.getPackageName(), "laser_ic.png", 0, false, 50);
		store(1, "com.example.a", "laser_ic.png", 0, false, 10);
		store(2, "com.example.b", "private.png", 1, false, 10);
		store(3, "com.example.c", "external.png", 2, false, 10);
		store(4, "com.example.d", "laser_ic.png", 0, false, 10);
		store(5, "com.example.e", "laser_ic.png", 0, false, 0);

		ViewGroup container = container(openWindow().get());

		// One leading view, two views for each of four promos and 3 buttons: 1 + 8 + 3 = 12. Entry
		// 0 names this app and is skipped, and the set check below proves the four shown are
		// exactly a to d, which leaves out e with weight 0.
		assertEquals(1 + 4 * 2 + 3, container.getChildCount());
		HashSet<String> shown = new HashSet<String>();
		for (int i = 0; i < container.getChildCount(); i++)
			assertNotNull(((BitmapDrawable) ((ImageView) container.getChildAt(i)).getDrawable()).getBitmap());
		// The odd children are the promos, and each is followed by a view on the same left margin.
		for (int i = 1; i < 9; i += 2) {
			shown.add(((PromoItemView) container.getChildAt(i)).getEntry().packageName);
			assertEquals(place(container.getChildAt(i)).leftMargin, place(container.getChildAt(i + 1)).leftMargin);
		}
		assertEquals(new HashSet<String>(java.util.List.of("com.example.a", "com.example.b", "com.example.c", "com.example.d")), shown);
	}

	@Test
	public void iconsRateShareAndExit() {
		// With one promo the children are the leading view, the promo at 1, its paired view at 2,
		// then the rate, share and exit buttons at 3 to 5.
		store(0, "com.example.a", "laser_ic.png", 0, false, 10);
		ActividadPromocionCruzada window = openWindow().get();
		ViewGroup container = container(window);

		// The promo and the rate button both open store pages carrying the referrer; the rate
		// button's page is a fixed listing.
		assertEquals("market://details?id=com.example.a" + REFERRER, clickAndGetUri(window, container.getChildAt(1)));
		assertEquals("market://details?id=net.musicshooter" + REFERRER, clickAndGetUri(window, container.getChildAt(3)));
		// Share opens a chooser whose inner intent carries the web link to that same listing.
		container.getChildAt(4).performClick();
		Intent chooser = shadowOf(window).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=net.musicshooter" + REFERRER,
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// Exit returns RESULT_OK and finishes the window.
		container.getChildAt(5).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(window).getResultCode());
		assertTrue(window.isFinishing());
	}

	@Test
	public void anEligibleInterstitialOpensFirstWithinItsLimit() {
		// With nothing stored, the defaults include an interstitial, so the first opening starts
		// the full-screen promo at once and leaves its own container empty.
		ActivityController<ActividadPromocionCruzada> first = openWindow();
		Intent started = shadowOf(first.get()).getNextStartedActivity();
		assertEquals(ActividadIntersticial.class.getName(), started.getComponent().getClassName());
		assertEquals("laser_interst.png", ActividadPromocionCruzada.pendingPromo.imagePath);
		assertEquals(0, container(first.get()).getChildCount());

		// Coming back through restart builds the window with one promo: 1 + 2 + 3 = 6 children.
		first.pause().stop().restart().start().resume();
		assertEquals(1 + 2 + 3, container(first.get()).getChildCount());

		// The limit of one full-screen promo is used up, so a second window goes straight to its
		// promos.
		ActividadPromocionCruzada second = openWindow().get();
		assertNull(shadowOf(second).getNextStartedActivity());
		assertEquals(1 + 2 + 3, container(second).getChildCount());
	}

	@Test
	public void theInterstitialIsChosenByWeight() {
		// Weight 0 against 10, so the light entry must never be chosen.
		store(0, "com.example.light", "laser_interst.png", 0, true, 0);
		store(1, "com.example.heavy", "laser_interst.png", 0, true, 10);
		for (int i = 0; i < 2; i++) {
			// Cleared on each pass so the check sees the promo chosen by this opening.
			ActividadPromocionCruzada.pendingPromo = null;
			openWindow();
			assertEquals("com.example.heavy", ActividadPromocionCruzada.pendingPromo.packageName);
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void theFullScreenPromoFitsTheScreenUncropped() throws Exception {
		writeImage(app.getFilesDir(), "promo.png", 600, 1000);
		PromoEntry promo = new PromoEntry();
		promo.packageName = "com.example.a";
		promo.imagePath = "promo.png";
		promo.imageSource = 1;
		// The full-screen activity takes its promo from this static field, as the window sets it.
		ActividadPromocionCruzada.pendingPromo = promo;
		ActividadIntersticial full = Robolectric.buildActivity(ActividadIntersticial.class).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);

		RelativeLayout.LayoutParams image = place(layout.getChildAt(0)), close = place(layout.getChildAt(1));
		assertEquals(1080, image.width);
		assertEquals(1800, image.height);
		assertEquals(0, image.leftMargin);
		assertEquals(60, image.topMargin);
		assertEquals(10, close.leftMargin);
		assertEquals(10, close.topMargin);
		assertEquals(76, close.width);
		assertNotNull(((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap());

		// The image opens the promo's store page, and the close button finishes the activity.
		assertEquals("market://details?id=com.example.a" + REFERRER, clickAndGetUri(full, layout.getChildAt(0)));
		layout.getChildAt(1).performClick();
		assertTrue(full.isFinishing());
	}

	@Test
	public void theDefaultsComeInFiveLinesKeepingTheFileNameAndSkippingInstalledApps() {
		// The entries are shared static state, so the test keeps a copy and restores it in
		// finally.
		String[] defaults = PromoConfig.entries.clone();
		// Entry 1, the first promo's image line, is given with folders so the check shows that
		// only the file name is kept. Entry 5 starts the second promo and now names this app, so
		// that promo is skipped.
		PromoConfig.entries[1] = "imagen: promos/big/laser_interst.png";
		PromoConfig.entries[5] = "aplicacion: " + app.getPackageName();
		try {
			ArrayList<PromoEntry> promos = PromoManager.getInstance(app).getPromos();
			assertEquals(1, promos.size());
			PromoEntry promo = promos.get(0);
			assertEquals("game.laser.freegames.laserpointersimulator", promo.packageName);
			assertEquals("laser_interst.png", promo.imagePath);
			// The default is an interstitial shown at the end and not at the start, with image
			// source 0 and weight 100.
			assertTrue(promo.interstitial && promo.showAtEnd && !promo.showAtStart);
			assertEquals(0, promo.imageSource);
			assertEquals(100, promo.weight);
		} finally {
			System.arraycopy(defaults, 0, PromoConfig.entries, 0, defaults.length);
		}
	}

	@Test
	public void storedPromosComeFirstAndTheDefaultsOnlyFillUpToTheirCount() {
		// The middle entry names this app and must be dropped, which leaves light and heavy.
		store(0, "com.example.light", "light.png", 1, true, 3);
		store(1, app.getPackageName(), "installed.png", 0, false, 50);
		store(2, "com.example.heavy", "heavy.png", 2, false, 9);

		ArrayList<PromoEntry> promos = PromoManager.getInstance(app).getPromos();

		// A size of 2 shows that no default was added beyond the two stored promos, and the
		// heavier one comes first.
		assertEquals(2, promos.size());
		assertEquals("com.example.heavy", promos.get(0).packageName);
		PromoEntry light = promos.get(1);
		// The light entry keeps its file name, source, interstitial flag, end-only display and
		// weight as stored.
		assertEquals("light.png", light.imagePath);
		assertEquals(1, light.imageSource);
		assertTrue(light.interstitial && light.showAtEnd && !light.showAtStart);
		assertEquals(3, light.weight);
	}
}
