/*
 * Robolectric tests that run each shared helper through its own code: BubbleManager counts and
 * picks, AppUtils streams, store links, sharing and dialogs, BitmapUtils sizing and loading,
 * AlphabetCipher, IObjectWrapper.Stub binder wrapping and SoundPlayer muting. The tests share only
 * the application context; the sound test fills SoundPlayer's static fields itself.
 */
package jalnobex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jalnobex.sound.SoundPlayer;
import jalnobex.splash.Bubble;
import jalnobex.splash.BubbleManager;

/** The shared helpers that the app rests on, each through its own code. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void bubbleManagerCountsKindsSavesThemAndPicksOnlyKindsOnTheBoard() {
		Bubble[] kinds = { new Bubble(0), new Bubble(1), new Bubble(2) };
		BubbleManager manager = new BubbleManager(kinds);
		manager.addBubble(kinds[0]);
		manager.addBubble(kinds[2]);
		manager.addBubble(kinds[2]);
		// The expected counts {1,0,1} show that only the very objects in kinds are counted: new
		// Bubble(0) and new Bubble(2) change nothing, so kind 0 ends at 1 and kind 2 at 2 − 1 = 1,
		// 2 bubbles in all.
		manager.addBubble(new Bubble(0));
		manager.removeBubble(kinds[2]);
		manager.removeBubble(new Bubble(2));
		assertEquals(2, manager.getBubblesLeft());

		Bundle state = new Bundle();
		manager.saveState(state);
		BubbleManager restored = new BubbleManager(kinds);
		restored.restoreState(state);
		assertEquals(2, restored.getBubblesLeft());
		assertArrayEquals(new int[] { 1, 0, 1 }, state.getIntArray("BubbleManager-countBubbles"));

		// A fixed seed keeps the run repeatable; with kind 1 at a count of 0, every one of 100
		// picks must be 0 or 2.
		Random random = new Random(7);
		for (int i = 0; i < 100; i++) {
			int kind = restored.pickRandomBubble(random);
			assertTrue(kind == 0 || kind == 2);
		}
	}

	@Test
	public void readDecryptedReadsPastOneBuffer() {
		// 2500 random bytes, more than one read buffer as the test name says, must come back whole
		// and in order.
		byte[] data = new byte[2500];
		new Random(3).nextBytes(data);
		assertArrayEquals(data, AppUtils.readDecrypted(new ByteArrayInputStream(data)));
	}

	@Test
	public void storeLinksAndSharing() {
		assertTrue(AppUtils.isAppInstalled(app, app.getPackageName()));
		assertFalse(AppUtils.isAppInstalled(app, "com.example.missing"));

		final ArrayList<Intent> started = new ArrayList<Intent>();
		// This context refuses market: links as if no store app existed and records every other
		// intent, so the store listing must fall back to the web address checked below.
		ContextWrapper noStore = new ContextWrapper(app) {
			@Override
			public void startActivity(Intent intent) {
				if ("market".equals(intent.getScheme()))
					throw new ActivityNotFoundException();
				started.add(intent);
			}
		};
		AppUtils.openStoreListing(noStore, "com.example.game");
		assertEquals("https://play.google.com/store/apps/details?id=com.example.game", started.get(0).getDataString());

		AppUtils.shareText(noStore, "Title", "Subject", "Text");
		Intent chooser = started.get(1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Title", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("Subject", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void alertDialogButtonsRunTheirCallbacksOrDismiss() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] clicked = { 0 };
		DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clicked[0] = which;
			}
		};
		// As the assertions show, the three labels go to the positive, negative and neutral
		// buttons, a null label hides its button, and the callback given goes to the positive one.
		AlertDialog dialog = AppUtils.buildAlertDialog(activity, false, "Title", "Message", "First", null, "Third",
				callback, null, null);
		dialog.show();
		assertEquals("First", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("Third", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		assertEquals(android.view.View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the work the click posted finish before the check.
		idleMainLooper();
		assertEquals(AlertDialog.BUTTON_POSITIVE, clicked[0]);
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void bitmapsLoadAtASampleSize() throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 1000;
		options.outHeight = 1000;
		// 8 rather than 10: 1000/8 = 125 still covers the 100 asked, where 16 would give 62; with
		// a height of only 100 the request is already met, so 1.
		assertEquals(8, BitmapUtils.calculateSampleSize(options, 100, 100));
		assertEquals(1, BitmapUtils.calculateSampleSize(options, 1000, 1000));
		options.outHeight = 100;
		assertEquals(1, BitmapUtils.calculateSampleSize(options, 100, 100));

		// A 50x50 request gives a bitmap 57 wide, still above the 50 asked; loading without a size
		// keeps the full 114 height.
		Bitmap asset = BitmapUtils.loadAssetBitmap(app.getResources(), "laser_ic.png", 50, 50);
		assertEquals(57, asset.getWidth());
		assertEquals(114, BitmapUtils.loadAssetBitmap(app.getResources(), "laser_ic.png").getHeight());
		// With flags true, false the path resolves as an asset; the file copy below resolves with
		// false, true.
		ImageSize assetSize = BitmapUtils.readImageSize(app, "ventana_prom/marco.png", true, false);
		assertEquals(533, assetSize.width);
		assertEquals(324, assetSize.height);

		try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "copy.png"))) {
			out.write(AppUtils.readDecrypted(app.getAssets().open("ventana_prom/marco.png")));
		}
		// 533/4 gives 133: a sample of 4 keeps about 133x81, at least the 100x50 asked, where 8
		// would give 66 wide. With its flag false the same file yields null.
		assertEquals(133, BitmapUtils.loadFileBitmap(app, "copy.png", true, 100, 50).getWidth());
		assertEquals(324, BitmapUtils.readImageSize(app, "copy.png", false, true).height);
		assertNull(BitmapUtils.loadFileBitmap(app, "copy.png", false, 100, 50));
		assertNull(BitmapUtils.readImageSize(app, "missing.png", false, true));
	}

	@Test
	public void alphabetCipherKeepsWhatIsNotInItsAlphabet() {
		assertNull(AlphabetCipher.decode(null, 0));
		assertEquals("", AlphabetCipher.decode("", 0));
		assertEquals("!?", AlphabetCipher.decode("!?", 3));
	}

	@Test
	public void asInterfaceWrapsOnlyForeignBinders() throws Exception {
		// asInterface gives null for null and returns a local Stub as itself; a plain binder, or
		// one holding another interface under this descriptor, is wrapped so that asBinder returns
		// it.
		assertNull(IObjectWrapper.Stub.asInterface(null));
		IObjectWrapper.Stub local = new IObjectWrapper.Stub() {};
		assertSame(local, IObjectWrapper.Stub.asInterface(local));

		Binder foreign = new Binder();
		assertSame(foreign, IObjectWrapper.Stub.asInterface(foreign).asBinder());
		Binder otherType = new Binder();
		otherType.attachInterface(new IInterface() {
			public IBinder asBinder() {
				return null;
			}
		}, "com.google.android.gms.dynamic.IObjectWrapper");
		assertSame(otherType, IObjectWrapper.Stub.asInterface(otherType).asBinder());

		Parcel data = Parcel.obtain(), reply = Parcel.obtain();
		// The interface transaction writes the descriptor into the reply, which must be rewound
		// before reading.
		assertTrue(local.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
		reply.setDataPosition(0);
		assertEquals("com.google.android.gms.dynamic.IObjectWrapper", reply.readString());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void playSoundAnswersMinusOneWhileMuted() {
		SoundPlayer.context = app;
		SoundPlayer.soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		int sound = SoundPlayer.soundPool.load("/sounds/coin.ogg", 1);
		SoundPlayer.muted = true;
		// While muted the call answers -1 and the pool never plays the path, as the shadow's
		// record shows.
		assertEquals(-1, SoundPlayer.playSound(sound, 0));
		assertFalse(shadowOf(SoundPlayer.soundPool).wasPathPlayed("/sounds/coin.ogg"));
		SoundPlayer.muted = false;
		assertTrue(SoundPlayer.playSound(sound, 0) != -1);
		assertTrue(shadowOf(SoundPlayer.soundPool).wasPathPlayed("/sounds/coin.ogg"));
	}
}
