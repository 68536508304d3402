package jalnobex.splash;

import android.app.Activity;

/**
 * The screen that the menu's play button opens.
 */
public class BSA extends Activity
{
}
