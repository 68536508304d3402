/*
 * Checks through AdAvailability whether a rewarded video can be shown in the given context string.
 * If not, it tells the user with a one-button dialog. The boolean result lets callers continue
 * only when an ad is available.
 */
package jalnobex.ui;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.HashSet;

import net.musicshooter.R;
import jalnobex.ads.AdAvailability;

public class RewardedVideoHelper {

    /**
     * Same check with no set of classes to skip ad requests for.
     */
    public static boolean checkRewardedVideo (final Activity activity, String context) {
        return checkRewardedVideo (activity, context, null);
    }

    public static boolean checkRewardedVideo (final Activity activity, String context,
                                              HashSet<Class> skipAdRequestForClasses) {
        boolean adAvailable = AdAvailability.isRewardedVideoAvailable (activity, context, skipAdRequestForClasses);

        if (!adAvailable) {
            final DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
            // The dialog is built and shown on the UI thread, so this method can be called from
            // any thread. It returns false without waiting for the dialog.
            activity.runOnUiThread (new Runnable() {
                @Override
                public void run() {
                    AppUtils.createSimpleDialog (activity, true,
                            activity.getString (R.string.rewarded_video_title),
                            activity.getString (R.string.text_no_video),
                            activity.getString (R.string.close), closeListener).show();
                }
            });

            return false;
        }
        return true;
    }

}
