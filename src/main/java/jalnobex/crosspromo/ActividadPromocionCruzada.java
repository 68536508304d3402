/*
 * Cross-promotion window. onCreate measures the screen, builds a centered container and calls
 * refreshPromos(true). refreshPromos takes the manager's entries, drops apps already installed and
 * splits the rest into interstitial and icon candidates. It then either hands one weighted-random
 * interstitial to ActividadIntersticial through the static pendingPromo, or calls buildViews to
 * draw a frame, up to four weighted-random icons and three buttons. Later resumes redraw the icons
 * without ever launching an interstitial. Bitmaps are tracked so they can be recycled on each
 * rebuild and on destroy.
 */
package jalnobex.crosspromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import jalnobex.ui.AppUtils;
import jalnobex.ui.BitmapUtils;
import jalnobex.ui.DebugLog;

public class ActividadPromocionCruzada extends Activity {
	/**
	 * Hand-off slot: refreshPromos sets it just before starting ActividadIntersticial, which reads
	 * it in its onCreate.
	 */
	public static PromoEntry pendingPromo = null;
	
	// mostrar intersticial
	private static boolean adsEnabled = true;
	/**
	 * These three fields are static, so they outlast each instance within the process. maxShown
	 * caps interstitial launches and is only ever raised, to the number of candidates. shownCount
	 * counts launches, and lastShownTime stamps the latest one.
	 */
	private static int maxShown = 1;
	private static int shownCount = 0;
	private static long lastShownTime = 0;
	private PromoManager manager;
	
	private Random random = new Random();
	
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout container;
	private ArrayList<Bitmap> bitmaps;
	private ArrayList<PromoItemView> views;
	
	/**
	 * Lets onResume skip the resume that directly follows onCreate, which has already called
	 * refreshPromos(true).
	 */
	private boolean firstResume = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstResume = true;
        bitmaps = new ArrayList<Bitmap>();
        views = new ArrayList<PromoItemView>();
        
        manager = PromoManager.getInstance(this);
        
        // Obtener medidas de la pantalla
        DisplayMetrics metrics = new DisplayMetrics();        
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        RelativeLayout rl_s = new RelativeLayout(this);
        container = new RelativeLayout(this);
        // The container wraps its children and is centered on screen; buildViews positions those
        // children by absolute margins.
        RelativeLayout.LayoutParams rl_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rl_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        container.setLayoutParams(rl_lp);
        rl_s.addView(container);

		refreshPromos(true);
	    
	    setContentView(rl_s);
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Later resumes, such as coming back from the interstitial, redraw the icons with a fresh
		// random pick and pass false, so no interstitial is launched.
		if (!firstResume) {
			refreshPromos(false);
		}
		firstResume = false;
	}
	
	public void refreshPromos(boolean mostrarIntersticial) {
		// mostrar ventana promocion cruzada
		ArrayList<PromoEntry> promos;
		if (manager.isInterstitialReady()) {
			promos = manager.getHistory();
		} else {
			promos = manager.getPromos();
		}
		
		if (promos == null || promos.size() == 0) {
			buildViews(null);
		} else {
			ArrayList<PromoEntry> interstitials = new ArrayList<PromoEntry>();
			ArrayList<PromoEntry> promosCruz = new ArrayList<PromoEntry>();
			splitByInterstitial(promos, interstitials, promosCruz);
		
			// With one interstitial candidate, maxShown stays 1. The first refreshPromos(true)
			// launches it and sets shownCount to 1, so later onCreate calls in the same process
			// draw icons instead.
			if (maxShown < interstitials.size()) {
				maxShown = interstitials.size();
			}
			PromoEntry interstitial = pickWeighted(interstitials);
			if (mostrarIntersticial && 
				interstitial != null && 
				shownCount < maxShown && 
				(System.currentTimeMillis() - lastShownTime >= 0)) {
				lastShownTime = System.currentTimeMillis();
				shownCount++;
				// The container stays empty on this path; when this activity resumes, onResume
				// calls refreshPromos(false) and the icons are drawn then.
				pendingPromo = interstitial;
				Intent i = new Intent(getApplicationContext(), ActividadIntersticial.class);
				startActivity(i);
			} else {
				ArrayList<PromoEntry> ics = pickWeightedSubset(promosCruz);
				buildViews(ics);
				DebugLog.log("ActividadPromocionCruzada", "ics.size(): " + ics.size());
				container.invalidate();
			}
		}
	}
	
	/**
	 * Rebuilds the whole window. It first recycles the previous bitmaps and removes the previous
	 * views so repeated refreshes don't stack up. It then adds the frame, an icon and shadow for
	 * each entry in promos, and the three buttons, all sized from the screen width. A null or
	 * empty promos list gives the frame and buttons alone.
	 */
	private void buildViews(ArrayList<PromoEntry> promos) {
		// Calculo el tamaño de cada ventana promocion cruzada segun el tamaño de la pantalla	
		// Tamaño de la ventana
		if (bitmaps != null && bitmaps.size()>0) {
			for (Bitmap bitmap : bitmaps) {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			bitmaps.clear();
		}
		if (views != null && views.size()>0) {
			container.removeAllViews();
			views.clear();
		}
		
		// Example for a 1080 px wide screen: padding 10, a 1060x644 frame (533:324 ratio), an icon
		// row top of 64 and a side inset of 42.
		int padding = screenWidth*1/100;
		int sizeFrameX = screenWidth - padding*2;
		int sizeFrameY = sizeFrameX*324/533;
		int paddingTop = sizeFrameY*10/100;
		int frameInset = sizeFrameX*4/100;
		
		
		// Marco y sombra
		PromoEntry pubFrame = new PromoEntry();
		pubFrame.imageSource = 0;
		pubFrame.imagePath  = "ventana_prom/marco.png"; 
		// The frame is added first, so every later view is drawn on top of it.
		BitmapDrawable bd_frame = createDrawable(pubFrame, sizeFrameX, sizeFrameY, getResources(), this);
		bitmaps.add(bd_frame.getBitmap());
		views.add(createPromoView(0, 0, sizeFrameX, sizeFrameY, bd_frame, container, pubFrame, this));
		
		if (promos != null && promos.size() > 0) {
			int numIcons = promos.size();
			int sizeIcon = sizeFrameX*22/100; // ancho = 114
			// With n icons there are n+1 gaps, except that four icons get three gaps and the row
			// starts at the inset. Each start is shifted left by 1% of the frame width. For a 1060
			// px frame and 233 px icons, three icons give a gap of 69 and x = 101, 403, 705; four
			// give a gap of 14 and x = 32, 279, 526, 773.
			int spaceBetweenIcons = (sizeFrameX - sizeIcon*numIcons - frameInset*2)/(numIcons+1);
			if (numIcons == 4) {
				spaceBetweenIcons = (sizeFrameX - sizeIcon*numIcons - frameInset*2)/3;				
			}

			// Calcular posicion de los iconos
			int[] posIcon = new int[numIcons];
			for (int i=0;i<posIcon.length;i++) {
				if (i == 0) {
					if(numIcons == 4) {
						posIcon[i] = frameInset - sizeFrameX*1/100;
					} else {
						posIcon[i] = frameInset + spaceBetweenIcons - sizeFrameX*1/100;
					}
				} else {
					posIcon[i] = posIcon[i-1] + sizeIcon + spaceBetweenIcons;
				}
			}
			
			// Rellenar ventana la promocion cruzada
			for (int i=0;i<posIcon.length;i++) {
				PromoEntry pub = promos.get(i);
				pub.prepare();
				BitmapDrawable bd_icon = createDrawable(pub, sizeIcon, sizeIcon, getResources(), this);
				bitmaps.add(bd_icon.getBitmap());
				PromoItemView icon = createPromoView(posIcon[i], paddingTop, sizeIcon, sizeIcon, bd_icon, container, pub, this);
				views.add(icon);
				
				// The shadow is added after its icon, so it is drawn over it; it is 122/114 of the
				// icon size, e.g. 249 px for a 233 px icon.
				int sizeSombra = sizeIcon*122/114;
				// pubFrame is reused for every decoration. Each view keeps a reference to this
				// same object, so getEntry() on any of them returns the last path that was set.
				pubFrame.imageSource = 0;
				pubFrame.imagePath = "ventana_prom/sombra.png";
				BitmapDrawable bd_sombra = createDrawable(pubFrame, sizeFrameX, sizeFrameY, getResources(), this);
				bitmaps.add(bd_sombra.getBitmap());
				PromoItemView frameIcon = createPromoView(posIcon[i], paddingTop, sizeSombra, sizeSombra, bd_sombra, container, pubFrame, this);
				views.add(frameIcon);
				
				// onClick icon
				icon.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						// The entry is read back from the clicked view, so each listener opens the
						// store page of its own icon's package.
						PromoEntry pe = ((PromoItemView)v).getEntry();
						AppUtils.openStoreListing(ActividadPromocionCruzada.this, pe.packageName + "&referrer=utm_source%3DL_Mario");
					}
				});
			}
		}

		// Botones: (ancho = 132x86) 
		// Tamaño de los botones
		int btnWidth = (sizeFrameX - frameInset*7)/3;
		int btnHeight = btnWidth*86/132;
		int margenBtns = (sizeFrameX - btnWidth*3 - frameInset*2)/2;
				
		// Calcular posicion de los botones
		int btnY = sizeFrameY*64/100;
		int posBtn2X = frameInset + margenBtns + btnWidth;
		int posBtn3X = posBtn2X + margenBtns + btnWidth;
		
		//Boton Valorar
		pubFrame.imageSource = 0;
		pubFrame.imagePath = "ventana_prom/btn_valorar.png";
		BitmapDrawable bd_valorar = createDrawable(pubFrame, btnWidth, btnHeight, getResources(), this);
		bitmaps.add(bd_valorar.getBitmap());
		PromoItemView valorar = createPromoView(frameInset, btnY, btnWidth, btnHeight, bd_valorar, container, pubFrame, this);
		views.add(valorar);
		
		valorar.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Opens the store listing for the running app's own package.
				AppUtils.openStoreListing(ActividadPromocionCruzada.this, getPackageName() + "&referrer=utm_source%3DL_Mario");
			}
		});
		
		// Boton Compartir
		pubFrame.imageSource = 0;
		pubFrame.imagePath = "ventana_prom/btn_compartir.png";
		BitmapDrawable bd_compartir = createDrawable(pubFrame, btnWidth, btnHeight, getResources(), this);
		bitmaps.add(bd_compartir.getBitmap());
		PromoItemView compartir = createPromoView(posBtn2X, btnY, btnWidth, btnHeight, bd_compartir, container, pubFrame, this);
		views.add(compartir);
		
		compartir.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Shares a store link to the running app's own package through AppUtils.shareText.
				AppUtils.shareText(ActividadPromocionCruzada.this, "Select one", "Download it!", "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3DL_Mario");
			}
		});
		
		// Boton Salir
		pubFrame.imageSource = 0;
		pubFrame.imagePath = "ventana_prom/btn_salir.png";
		BitmapDrawable bd_salir = createDrawable(pubFrame, btnWidth, btnHeight, getResources(), this);
		bitmaps.add(bd_salir.getBitmap());
		PromoItemView salir = createPromoView(posBtn3X, btnY, btnWidth, btnHeight, bd_salir, container, pubFrame, this);
		views.add(salir);
		
		salir.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// Returns RESULT_OK to the caller before closing.
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}
	
	/**
	 * Fills both output lists in input order, skipping entries whose package is already installed;
	 * the interstitial flag decides which list each entry goes to.
	 */
	private void splitByInterstitial(ArrayList<PromoEntry> promos, ArrayList<PromoEntry> interstitials, ArrayList<PromoEntry> promoCruz) {
		int size = promos.size();
		for (int i=0;i<size;i++) {
			PromoEntry promo = promos.get(i);
			if (!AppUtils.isAppInstalled(this, promo.packageName)) {
				if (promo.interstitial) {
					interstitials.add(promo);
				} else {
					promoCruz.add(promo);
				}
			}
		}
	}
	
	/**
	 * Weighted pick. r is uniform in [0, total weight), and the first entry whose running weight
	 * sum exceeds r wins. With weights 100 and 50, r below 100 picks the first and 100 to 149 the
	 * second, a 2:1 chance. An empty list returns null; otherwise the total must be positive,
	 * since Random.nextInt needs a positive bound.
	 */
	private PromoEntry pickWeighted(ArrayList<PromoEntry> promos) {
		if (promos.size()==0){
            return null;                              //si no hay promos devuelvo null y no aparecera nada
        } else {
        	int size = promos.size();
			int totalWeight = 0;
			for (int i=0;i<size;i++) {
				totalWeight += promos.get(i).weight;
			}
			int r = random.nextInt(totalWeight);            //cojo un numero de 0 a la suma total de los pesos (el peso numero de iconos que aparecera mas a menudo)
            
            int sum = 0;
			PromoEntry result = null;
			for (int i=0;i<size;i++) {
				result = promos.get(i);
				sum += result.weight;
				if (sum > r) {
					break;
				} else {
					result = null;
				}
			}
			// Reached only when no running sum exceeded r; the first entry is used.
			if (result==null) {
				result = promos.get(0);
			}
			return result;
        }
	}
	
	/**
	 * Draws up to four entries by weight without replacement, working on a copy so the caller's
	 * list is unchanged. Each chosen weight is subtracted from the total so the next draw covers
	 * only what remains. For example, weights 100, 100, 50 give a first draw over 250; picking the
	 * second entry leaves 150 for the other two.
	 */
	private ArrayList<PromoEntry> pickWeightedSubset(ArrayList<PromoEntry> promos) {
		ArrayList<PromoEntry> result = new ArrayList<PromoEntry>();

		ArrayList<PromoEntry> sourcePromos = new ArrayList<PromoEntry>();
		for (PromoEntry promo : promos) {
			sourcePromos.add(promo);
		}	
		int size = sourcePromos.size();
		int totalWeight = 0;
		for (int i=0;i<size;i++) {
			totalWeight += sourcePromos.get(i).weight;
		}
		while (result.size() < 4 && sourcePromos.size()>0) {
			// Elegir uno con peso
			int r = random.nextInt(totalWeight);
            
            int sum = 0;
            PromoEntry promo = null;
            int index = -1;
            int size2 = sourcePromos.size();
            for (int i=0;i<size2;i++) {
				promo = sourcePromos.get(i);
				sum += promo.weight;
				if (sum > r) {
					index = i;
					break;
				} else {
					promo = null;
				}
			}
			if (promo==null) {
				index = 0;
				promo = sourcePromos.get(index);
			}
			// quitar uno del totalWeight y quitarlo de la fuente
			totalWeight -= promo.weight;
			sourcePromos.remove(index);
			result.add(promo);
		}
		return result;
	}

	/**
	 * Static so ActividadIntersticial can reuse it. The view is a PromoItemView tagged with pe,
	 * which click handlers read back through getEntry(); the layout margins give the absolute
	 * position.
	 */
	protected static PromoItemView createPromoView(int posx, int posy, int sizex, int sizey, BitmapDrawable image, RelativeLayout rl_layout, PromoEntry pe, Context context) {
		PromoItemView iconApp = new PromoItemView(context, pe);
		iconApp.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sizex, sizey);
		lp.leftMargin = posx;
		lp.topMargin = posy;
		if (image != null) {
			iconApp.setImageDrawable(image);
		}
		if (rl_layout != null) {
			rl_layout.addView(iconApp, lp);
		}
		return iconApp;
	}
	
	/**
	 * Loads from assets for source 0 and through BitmapUtils.loadFileBitmap for sources 1 and 2. Any
	 * other source returns null, and callers that call getBitmap() will then throw.
	 */
	protected static BitmapDrawable createDrawable(PromoEntry pe, int sizex, int sizey, Resources res, Context context) {
		String imagePath = pe.imagePath;
		int imageSource = pe.imageSource;
		
		BitmapDrawable result = null;
		if (imageSource == 0) {
			result = new BitmapDrawable(res, BitmapUtils.loadAssetBitmap(res, imagePath, sizex, sizey));
		} else if (imageSource == 1) {
			result = new BitmapDrawable(res, BitmapUtils.loadFileBitmap(context, imagePath, true, sizex, sizey));
		} else if (imageSource == 2) {
			result = new BitmapDrawable(res, BitmapUtils.loadFileBitmap(context, imagePath, false, sizex, sizey));
		}
		return result;
	}
	
	@Override
	public void onDestroy() {			
		// Recycles the bitmaps from the last buildViews.
		if (bitmaps != null && bitmaps.size()>0) {
			for (Bitmap bitmap : bitmaps) {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
		super.onDestroy();
	}
}
