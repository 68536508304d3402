/*
 * Shared Android helpers. readDecrypted XORs a stream against a repeating key and is the byte
 * source for the image loaders in BitmapUtils. The other members work on their own: they check
 * whether a package is installed, open the share sheet or the store listing, and build alert
 * dialogs. showCoinToast builds a coin-count toast from a decoded asset image and plays a sound
 * through SoundPlayer. Dialog buttons with no callback fall back to one shared listener that
 * dismisses the dialog.
 */
package jalnobex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jalnobex.sound.SoundPlayer;

public class AppUtils {

    // XOR key applied cyclically over the whole stream
    private static final byte[] xorKey = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};

    /**
     * Reads the whole stream in 1024-byte chunks, XORs each byte with the key, and returns all the
     * bytes. On an IOException it closes both streams and returns null. Callers that read .length
     * on that null throw, and their own catch turns the failure into a null result.
     */
    public static byte[] readDecrypted (InputStream inputStream) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len, keyIdx;

        try {
            // keyIdx is kept across reads, so the key runs on without restarting at chunk borders.
            // Byte n always uses key index n mod 11. For example, byte 1024, the first byte of the
            // second chunk, uses index 1.
            for (keyIdx = 0; ; ) {
                len = inputStream.read (buffer);
                if (-1 == len) break;

                if (null != xorKey) {
                    for (int j = 0; j < len; ++j, ++keyIdx) {
                        if (keyIdx == xorKey.length) keyIdx = 0;
                        buffer [j] ^= xorKey [keyIdx];
                    }
                }

                byteStream.write (buffer, 0, len);
            }

            byteStream.flush();
            byteStream.close();
            return byteStream.toByteArray();
        }
        catch (IOException e) {
            if (inputStream != null) try { inputStream.close(); } catch (Exception e2) {}
            if (byteStream != null) try { byteStream.close(); } catch (Exception e2) {}
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the string as a package name. Only NameNotFoundException means "not installed"; any
     * other exception from the lookup reaches the caller.
     */
    public static boolean isAppInstalled (Context context, String uriOrPkgName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = true;
        try {
            pm.getPackageInfo (uriOrPkgName, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Opens the system chooser with the given title for a plain-text send. Every failure,
     * including no app able to handle it, is silently ignored.
     */
    public static void shareText (Context context, String title, String subject, String text) {
        try {
            Intent intent = new Intent (Intent.ACTION_SEND);
            intent.setType ("text/plain");
            intent.putExtra (Intent.EXTRA_SUBJECT, subject);
            intent.putExtra (Intent.EXTRA_TEXT, text);
            context.startActivity (Intent.createChooser (intent, title));
        }
        catch (Exception e) {}
    }

    /**
     * Tries the store app's market: scheme first. If no activity handles it, opens the web listing
     * page instead, and an ActivityNotFoundException from that second start reaches the caller.
     */
    public static void openStoreListing (Context context, String appId) {
	    Uri uri = Uri.parse ("market://details?id=" + appId);
	    Intent goToMarket = new Intent (Intent.ACTION_VIEW, uri);
	    try {
	      	context.startActivity (goToMarket);
	    }
	    catch (ActivityNotFoundException e) {
    	  	context.startActivity (new Intent (Intent.ACTION_VIEW,
            	Uri.parse ("https://play.google.com/store/apps/details?id=" + appId)));
    	}
    }

    /**
     * Default for any named button given no callback, so that pressing it still closes the dialog.
     */
    private static final OnClickListener dismissListener = new OnClickListener() {
        @Override
        public void onClick (DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    };

    /**
     * A button is added only when its name is non-null, so passing null for a name leaves that
     * button out. The dialog is created but not shown; callers call show() on it.
     */
    public static AlertDialog buildAlertDialog (Activity activity, boolean cancelable, String title, String message,
            String negativeButtonName, String positiveButtonName, String neutralButtonName,
            OnClickListener negativeCallback, OnClickListener positiveCallback, OnClickListener neutralCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder (activity);
        builder.setTitle (title);
        builder.setMessage (message);
        builder.setCancelable (cancelable);
        if (null != negativeButtonName)
            builder.setPositiveButton (negativeButtonName, negativeCallback != null ? negativeCallback : dismissListener);
        if (null != positiveButtonName)
            builder.setNegativeButton (positiveButtonName, positiveCallback != null ? positiveCallback : dismissListener);
        if (null != neutralButtonName)
            builder.setNeutralButton (neutralButtonName, neutralCallback != null ? neutralCallback : dismissListener);
        return builder.create();
    }

    /**
     * Passes only the negative name and callback, which gives a dialog with a single button.
     */
    public static AlertDialog createSimpleDialog (Activity activity, boolean cancelable, String title, String message,
                                                  String negativeButtonName, OnClickListener negativeCallback) {
        return buildAlertDialog (activity, cancelable, title, message, negativeButtonName,
                null, null, negativeCallback, null, null);
    }

    /**
     * Sizes come from the screen width in pixels. At 1080 px wide, the coin image is 540 px square
     * and the padding unit (common) is 10 px. The views are built on the calling thread, and only
     * the toast itself is shown on the UI thread.
     */
    public static void showCoinToast (final Activity activity, final float numCoins, final boolean integers) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics (metrics);

        int width = metrics.widthPixels;
        final int toastWidth = width * 80 / 100;
        final int imageSize = width * 50 / 100;
        final int common = width / 100;

        final LinearLayout layout = new LinearLayout (activity);
        layout.setOrientation (LinearLayout.VERTICAL);
        layout.setLayoutParams (LayoutUtils.createWrapContentParams());

        // With integers set, 2.7 coins is cut down to "2 Coins" and 1.0 to "1 Coin". Without it,
        // the float prints as is, giving "2.7 Coins" or "1.0 Coin".
        String countText = integers ? (int) numCoins + " " + ((int) numCoins == 1 ? "Coin" : "Coins")
            : numCoins + " " + (numCoins == 1 ? "Coin" : "Coins");
        TextView coinCount = new TextView (activity);

        coinCount.setText (countText);
        coinCount.setTextColor (Color.parseColor ("#FFCC00"));
        coinCount.setTypeface (null, Typeface.BOLD);
        coinCount.setPadding (common * 3, common, common * 3, 0);
        coinCount.setTextSize (TypedValue.COMPLEX_UNIT_SP, 15f);
        coinCount.setGravity (Gravity.CENTER_HORIZONTAL);

        layout.addView (coinCount);

        BitmapDrawable backgroundDrawable = new BitmapDrawable (activity.getResources(),
            BitmapUtils.loadAssetBitmap (activity.getResources(), "electric/coin_plusone.png", imageSize, imageSize));
        ImageView icon = new ImageView (activity);

        icon.setImageDrawable (backgroundDrawable);
        icon.setLayoutParams (new LinearLayout.LayoutParams (imageSize, imageSize));

        layout.addView (icon);

        // The sound plays with loop 0, meaning once, just before the toast appears. Any exception
        // from the toast or the sound is swallowed.
        activity.runOnUiThread (new Runnable() {
            public void run() {
                try {
                    Toast toast = new Toast (activity);
                    toast.setGravity (Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.setDuration (Toast.LENGTH_LONG);
                    toast.setView (layout);
                    SoundPlayer.playSound (SoundPlayer.defaultMaxStreams, 0);
                    toast.show();
                }
                catch (Exception e) {}
            }
        });
    }

}
