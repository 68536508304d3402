/*
 * Builds the game's main menu screen in code and routes its buttons to other screens and to the ad
 * layer. onCreate measures the display, sizes and places a full-screen background, a header and
 * five stacked buttons in a RelativeLayout, and keeps every loaded BitmapDrawable in bitmaps so
 * onDestroy can recycle them. Each lifecycle callback is forwarded to AdAvailability.provider when
 * it is not null, and onStart/onStop also report to the analytics tracker. The back key first
 * deals with visible or interstitial ads and only then shows an exit dialog.
 */
package jalnobex.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashSet;

import net.musicshooter.R;

import jalnobex.ads.AdAvailability;
import jalnobex.ui.AppUtils;
import jalnobex.ui.BitmapUtils;
import jalnobex.ui.RewardedVideoHelper;

public class Splash extends Activity
{
	public boolean started = false;
	/**
	 * Every drawable loaded in onCreate is added here; recycleBitmaps frees their bitmaps and
	 * empties the list.
	 */
	protected ArrayList<BitmapDrawable> bitmaps = new ArrayList<BitmapDrawable>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, which happens later in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//Inicilizo los anuncios.......
		AdAvailability.initialize(this);
		AdAvailability.prepare(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		layout = new RelativeLayout(this);

		// All sizes are whole-pixel percentages of the screen. For a 480x800 display: top margin
		// 16, side margin 4, header 472x256 (aspect 460:250), buttons start at y 288, and 472 px
		// remain for them after a 40 px bottom margin.
		int topmargin = ((2 * screenHeight) / 100);
		int leftmargin = (1 * screenWidth) / 100;

		int header_bottom_margin = (2 * screenHeight) / 100;
		int header_width = (screenWidth - (leftmargin * 2));

		int header_height = (header_width * 250) / 460;
		int menubuttons_top = topmargin + header_bottom_margin + header_height;

		int menubuttons_bottom_margin = (5*screenHeight) / 100;
		int areaForButtons = screenHeight - topmargin - header_bottom_margin - header_height - menubuttons_bottom_margin;
		// The button column is the screen width minus both margins minus 30% of the header width,
		// with a 204:48 aspect and a gap of 20% of its height; at 480x800 that gives 331x77 with a
		// 15 px gap.
		int menubuttons_width = screenWidth - (leftmargin * 2) - ((30 * header_width) / 100);
		int menubuttons_height = (menubuttons_width * 48) / 204;

		// botones verticales
		int menubuttons_height_margin = (menubuttons_height * 20) / 100;

		// SPACE FOR 5 BUTTONS
		while ((5 * menubuttons_height + 4 * menubuttons_height_margin) > areaForButtons) 
		{
			menubuttons_width -= 8;

			menubuttons_height = (menubuttons_width * 48) / 204;
			menubuttons_height_margin = (menubuttons_height * 20) / 100;
		}

		int menubuttons_left = (screenWidth - menubuttons_width) / 2;

		int logo_width_orig = 480;
		int logo_height_orig = 720;

		int logo_width = logo_width_orig;
		int logo_height = logo_height_orig;

		// Shrinks the 480x720 background in 32 px steps only while it is larger than the screen in
		// both dimensions, keeping its 2:3 ratio.
		while ( (logo_width > screenWidth)  &&  (logo_height > (screenHeight)) ) 
		{
			logo_width -= 32;
			logo_height = (logo_width * logo_height_orig ) / logo_width_orig;
		}

		// Then grows it until it covers the screen in both dimensions, so it may overhang. At
		// 480x800 the height is short, so it grows to 512x768 and then 544x816.
		while (logo_width < (screenWidth) || (logo_height < (screenHeight)))
		{
			logo_width += 32;
			logo_height = (logo_width * logo_height_orig ) / logo_width_orig;
		}

		// Centers the background; these offsets go negative when it overhangs, e.g. -32 and -8 at
		// 480x800.
		int logow = (screenWidth - logo_width) / 2;
		int logoh = (screenHeight - logo_height) / 2;

		Resources resources = getResources();

		// The background bitmap is loaded at half the display size and stretched to full size by
		// FIT_XY in addButton.
		BitmapDrawable backgnd = new BitmapDrawable(resources, BitmapUtils.loadAssetBitmap(resources, "fcmrcsg/vpbl", logo_width/2, logo_height/2));
		bitmaps.add(backgnd);
		addButton(logow, logoh, logo_width, logo_height, backgnd, layout);

		BitmapDrawable header = new BitmapDrawable(resources, BitmapUtils.loadAssetBitmap(resources, "izlt/ksofzkwy", header_width, header_height));
		bitmaps.add(header);
		addButton(leftmargin, topmargin, header_width, header_height, header, layout);

		BitmapDrawable button_play_up = new BitmapDrawable(resources, BitmapUtils.loadAssetBitmap(resources, "ctic/ntbaipke", menubuttons_width, menubuttons_height));
		BitmapDrawable button_play_down = new BitmapDrawable(resources, BitmapUtils.loadAssetBitmap(resources, "fcmrcsg/vdnjm", menubuttons_width, menubuttons_height));
		bitmaps.add(button_play_up);
		bitmaps.add(button_play_down);

		ImageView play = addButton(menubuttons_left, menubuttons_top, menubuttons_width, menubuttons_height, button_play_up, layout);
		setButtonImage(play, button_play_up, button_play_down, button_play_up);
		play.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(Splash.this, BSA.class));
			}
		});

		BitmapDrawable button_levels_up = new BitmapDrawable(resources, BitmapUtils.loadAssetBitmap(resources, "fcmrcsg/nrptiz", menubuttons_width, menubuttons_height));
		BitmapDrawable button_levels_down = new BitmapDrawable(resources, BitmapUtils.loadAssetBitmap(resources, "izlt/svzxrtddoq", menubuttons_width, menubuttons_height));
		bitmaps.add(button_levels_up);
		bitmaps.add(button_levels_down);

		// Each later button sits one button height plus one gap below the previous one, using
		// multiples 1 to 4 of that step.
		ImageView levels = addButton(menubuttons_left, menubuttons_top + menubuttons_height + menubuttons_height_margin , menubuttons_width, menubuttons_height, button_levels_up, layout);
		setButtonImage(levels, button_levels_up, button_levels_down, button_levels_up);
		levels.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(Splash.this, LevelSelectorActivity.class));
			}
		});

		BitmapDrawable button_trofeos_niveles_up = new BitmapDrawable(resources, BitmapUtils.loadAssetBitmap(resources, "fcmrcsg/hvithprbd", menubuttons_width, menubuttons_height));
		BitmapDrawable button_trofeos_niveles_down = new BitmapDrawable(resources, BitmapUtils.loadAssetBitmap(resources, "izlt/hvpuwzyfng", menubuttons_width, menubuttons_height));
		bitmaps.add(button_trofeos_niveles_up);
		bitmaps.add(button_trofeos_niveles_down);
	
		ImageView trofeo_niveles = addButton(menubuttons_left, menubuttons_top + (menubuttons_height + menubuttons_height_margin) * 2 , menubuttons_width, menubuttons_height, button_trofeos_niveles_up, layout);
		setButtonImage(trofeo_niveles, button_trofeos_niveles_up, button_trofeos_niveles_down, button_trofeos_niveles_up);
		trofeo_niveles.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(Splash.this, BAA.class));
			}
		});

		
		BitmapDrawable button_bubbles_up = new BitmapDrawable(resources, BitmapUtils.loadAssetBitmap(resources, "klxvwkseex/manak", menubuttons_width, menubuttons_height));
		BitmapDrawable button_bubbles_down = new BitmapDrawable(resources, BitmapUtils.loadAssetBitmap(resources, "izlt/dguwbya", menubuttons_width, menubuttons_height));
		bitmaps.add(button_bubbles_up);
		bitmaps.add(button_bubbles_down);
	
		ImageView bubbles = addButton(menubuttons_left, menubuttons_top + (menubuttons_height + menubuttons_height_margin) * 3 , menubuttons_width, menubuttons_height, button_bubbles_up, layout);
		setButtonImage(bubbles, button_bubbles_up, button_bubbles_down, button_bubbles_up);
		bubbles.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				RewardedVideoHelper.checkRewardedVideo(Splash.this, "MenuBurbujas");
			}
		});

		BitmapDrawable button_more_up = new BitmapDrawable(resources, BitmapUtils.loadAssetBitmap(resources, "ctic/djpjycc", menubuttons_width, menubuttons_height));
		BitmapDrawable button_more_down = new BitmapDrawable(resources, BitmapUtils.loadAssetBitmap(resources, "fcmrcsg/axskrcknyg", menubuttons_width, menubuttons_height));
		bitmaps.add(button_more_up);
		bitmaps.add(button_more_down);

		ImageView more = addButton(menubuttons_left, menubuttons_top + (menubuttons_height + menubuttons_height_margin) * 4 , menubuttons_width, menubuttons_height, button_more_up, layout);
		setButtonImage(more, button_more_up, button_more_down, button_more_up);
		more.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(AdAvailability.provider != null)AdAvailability.provider.showMoreApps(Splash.this);
			}
		});

		setContentView(layout);

		// Keeps Unlock_level at least as large as the stored level value, writing it back only
		// when it grows.
		prefs = getSharedPreferences("frozenbubble", MODE_PRIVATE);
		unlockLevel = prefs.getInt("Unlock_level", 0);

		int maxlevel = prefs.getInt("level", 0);

		if (maxlevel > unlockLevel)
		{
			unlockLevel = maxlevel;
			prefs.edit().putInt("Unlock_level", unlockLevel).commit();
		}
		
		// Both holders are given this activity after the layout and preferences are set up.
		AppContextHolder.getInstance().attach(this);
		jalnobex.bsa.GameContextHolder.getInstance().attach(this);

		if(AdAvailability.provider != null)
			AdAvailability.provider.onActivityCreate(this);
	}
    
	@Override
	public void onStart()
	{
		super.onStart();
		//Google Analitics
		EasyTracker.getInstance(this).activityStart(this);
		if(AdAvailability.provider != null)
			AdAvailability.provider.onActivityStart(this);
	}
    
    @Override
    public void onResume(){
    	super.onResume();
		if(AdAvailability.provider != null)
			AdAvailability.provider.onActivityResume(this);
    }

    @Override
    public void onPause(){
    	super.onPause();
		if(AdAvailability.provider != null)
			AdAvailability.provider.onActivityPause(this);
    }

	@Override
	public void onStop ()
	{
		super.onStop();
		//Google Analitics
		EasyTracker.getInstance(this).activityStop(this);
		if(AdAvailability.provider != null)
			AdAvailability.provider.onActivityStop(this);
	}

	/**
	 * Places an ImageView of fixed size at (x, y) through the left and top margins of
	 * RelativeLayout params. A null image leaves the view empty, and a null layout returns the
	 * view without attaching it.
	 */
	protected ImageView addButton(int x, int y, int width, int height, BitmapDrawable image, RelativeLayout layout)
	{
		ImageView view = new ImageView(this);
		view.setScaleType(ScaleType.FIT_XY);
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;

		if (image != null)
			view.setImageDrawable(image);

		if (layout != null)
			layout.addView(view, layoutParams);

		return view;
	}

	/**
	 * StateListDrawable uses the first state set that matches, so pressed wins over disabled, and
	 * the empty set must come last as the default.
	 */
	protected void setButtonImage(ImageView button, Drawable normal, Drawable down, Drawable disabled)
	{
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, down);
		d.addState(new int[] { -android.R.attr.state_enabled }, disabled);
		d.addState(new int[] {}, normal);
		button.setImageDrawable(d);
	}

	/**
	 * Each entry is handled in its own try so one failing recycle does not stop the rest; the list
	 * is cleared afterwards, so a repeat call finds nothing to do.
	 */
	protected void recycleBitmaps()
	{
		int size = bitmaps.size();
		for (int i = 0; i < size; i++)
		{
			try {
				if (bitmaps.get(i) != null) {
					if(bitmaps.get(i).getBitmap() != null) {
						bitmaps.get(i).getBitmap().recycle();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		bitmaps.clear();
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void finish ()
	{
		super.finish();
	}

	@Override
	protected void onDestroy ()
	{
		// Bitmaps are recycled before the superclass teardown and before the ad provider is told.
		recycleBitmaps();
		super.onDestroy();
		if(AdAvailability.provider != null){
			AdAvailability.provider.onActivityDestroy(this);
		}
	}

	/**
	 * True while the next back press may still try to show an interstitial.
	 */
	private boolean firstBackPress = true;

	/**
	 * The sequence is: close any visible ad; on the first press try an interstitial and stop if
	 * one is shown; otherwise close any ad that is now visible; else reset the flag and show the
	 * exit dialog. So when an interstitial appears, the following press goes to the dialog.
	 */
	@Override
	public void onBackPressed()
	{
		//Si esta visible un anuncio, cerrarlo primero.
		if(AdAvailability.closeVisibleAd(this))
			return;

		if(firstBackPress && AdAvailability.showInterstitial(this, null)){
			firstBackPress = false;
			return;
		}
	
		firstBackPress = false;

		//Si ahora esta visible un anuncio, salir
		if(AdAvailability.closeVisibleAd(this))
			return;

		//Si no, mostrar el dialogo de salida
		firstBackPress = true;
		showExitDialog();
	}
	
	private void showExitDialog() {
		String s = getResources().getString(R.string.sure_exit);
		String sYes = getResources().getString(R.string.dialogYes);
		String sNo = getResources().getString(R.string.dialogNo);
		String sShare = getResources().getString(R.string.share_app);
		AlertDialog exitDialog = buildExitDialog(getResources().getString(R.string.app_name), s, sYes, sNo, sShare);
		exitDialog.show();
	}
	
	/**
	 * Yes finishes the activity, No only dismisses the dialog, and the neutral button shares text
	 * ending with a store link built from this package name.
	 */
	private AlertDialog buildExitDialog(String title, String sMessage, String sAccept, String sCancel, String sShare) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
    	builder.setTitle(title);
    	builder.setMessage(sMessage);
    	builder.setPositiveButton(sAccept,  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	finish();
                }
            });
    	builder.setNeutralButton(sShare, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			AppUtils.shareText(Splash.this,
        				getString(R.string.share_app),
        				getString(R.string.subject_share_text),
        				getString(R.string.share_text) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
    		}
		});
    	builder.setNegativeButton(sCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
    	});
        return builder.create();
	}
	
	/**
	 * Display size in pixels, set in onCreate and used for every layout size.
	 */
	private int screenWidth;
	private int screenHeight;

	private RelativeLayout layout;
	private SharedPreferences prefs;

	
	private int unlockLevel;
	private static final HashSet<Class> classes = new HashSet<Class>();
	
}
