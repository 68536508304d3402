package jalnobex.splash;

import android.app.Activity;
import android.content.SharedPreferences;

public class AdUtils
{
	/** Adds one to the count of rewards stored in the program's preferences. */
	public static void recordReward(Activity activity)
	{
		SharedPreferences prefs = activity.getSharedPreferences("frozenbubble", Activity.MODE_PRIVATE);
		// commit writes before returning, so the new count can be read back at once.
		prefs.edit().putInt("rewards", prefs.getInt("rewards", 0) + 1).commit();
	}
}
