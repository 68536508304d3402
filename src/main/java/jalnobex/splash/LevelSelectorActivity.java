package jalnobex.splash;

import android.app.Activity;

/**
 * The screen that the menu's levels button opens.
 */
public class LevelSelectorActivity extends Activity
{
}
