/*
 * Shows one promotion full screen. onCreate takes the entry that ActividadPromocionCruzada stored
 * in its static pendingPromo, scales that entry's image to fit the screen without cropping and
 * centers it, then adds a small close button in the top-left corner. Tapping the image opens the
 * store listing for the entry's package, and tapping the close button finishes the activity. Every
 * bitmap created here is kept in a list so that onDestroy can recycle it.
 */
package jalnobex.crosspromo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jalnobex.ui.AppUtils;
import jalnobex.ui.BitmapUtils;
import jalnobex.ui.ImageSize;

public class ActividadIntersticial extends Activity {
	/**
	 * Bitmaps backing this screen's two views; onDestroy recycles each one.
	 */
	private ArrayList<Bitmap> bitmaps;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title request and these window flags are set before setContentView at the end of
        // onCreate, since Android only honours window features requested before content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
    	bitmaps = new ArrayList<Bitmap>(); 

        // Obtener medidas de la pantalla
        DisplayMetrics metrics = new DisplayMetrics();        
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        int screenWidth = metrics.widthPixels, screenHeight = metrics.heightPixels;

        RelativeLayout rl_s = new RelativeLayout(this);

        // Read once at creation; it must be set before this activity starts, or the field reads
        // below throw a NullPointerException.
        PromoEntry publiIntersticial = ActividadPromocionCruzada.pendingPromo;
        // Only the image's pixel dimensions are needed here, to compute the fit; the two flags
        // tell whether the source is 0 or 1.
        ImageSize imageSize = BitmapUtils.readImageSize(this, publiIntersticial.imagePath, publiIntersticial.imageSource==0, publiIntersticial.imageSource==1);
        
        int sizeW, sizeH;
        int posIntersticialX, posIntersticialY;
		// The image is scaled to fit the screen without cropping, comparing the aspect ratios as
		// floats. A 600x1000 image on a 1080x1920 screen is wider, so it becomes 1080x1800 with a
		// top offset of (1920-1800)/2 = 60.
		if ((float)imageSize.width/imageSize.height > (float)screenWidth/screenHeight) {
			// pongo margenes arriba y abajo
			sizeW = screenWidth;
			sizeH = (int) (((float)screenWidth/imageSize.width)*imageSize.height);
			posIntersticialX = 0;
			posIntersticialY = (screenHeight-sizeH)/2;
		} else {
			// pongo margenes a los lados
			sizeW = (int) (((float)screenHeight/imageSize.height)*imageSize.width);
			sizeH = screenHeight;
			posIntersticialX = (screenWidth-sizeW)/2;
			posIntersticialY = 0;
		}
		
		// The drawable is loaded at the computed display size, so the view's FIT_XY scaling does
		// not distort it.
		BitmapDrawable bd_intersticial = ActividadPromocionCruzada.createDrawable(publiIntersticial, sizeW, sizeH, getResources(), this);
		bitmaps.add(bd_intersticial.getBitmap());
    	
		ActividadPromocionCruzada.createPromoView(posIntersticialX, posIntersticialY, sizeW, sizeH, bd_intersticial, rl_s, publiIntersticial, this).setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				PromoEntry pe = ((PromoItemView)v).getEntry();				
				AppUtils.openStoreListing(ActividadIntersticial.this, pe.packageName + "&referrer=utm_source%3DL_Mario");
			}
		});

		// The margin is 1% of the shorter side and the square close button is 4% of the longer
		// side; on 1080x1920 that gives a 10 px margin and a 76 px button (7680/100 truncated).
		int marginX = Math.min(screenWidth/100, screenHeight/100);
		int marginY = marginX;
		
		int sizeButtonClose = Math.max(4*screenWidth/100, 4*screenHeight/100);
		Bitmap close = BitmapUtils.loadAssetBitmap(getResources(), "boton_cerrar.png", sizeButtonClose, sizeButtonClose);
		BitmapDrawable boton_cerrar = new BitmapDrawable(getResources(), close);
		bitmaps.add(boton_cerrar.getBitmap());
		ImageView btnCerrar = addImageView(marginX, marginY, sizeButtonClose, sizeButtonClose, boton_cerrar, rl_s);
		btnCerrar.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    setContentView(rl_s);
    }
	
	@Override
	public void onDestroy() {			
		if (bitmaps != null && bitmaps.size()>0) {
			for (Bitmap bitmap : bitmaps) {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * Places an ImageView at an absolute position by setting its left and top margins inside the
	 * RelativeLayout, and FIT_XY stretches the image to exactly sizex by sizey. A null image
	 * leaves the view empty, and a null layout returns the view unattached.
	 */
	protected ImageView addImageView(int posx, int posy, int sizex, int sizey, BitmapDrawable image, RelativeLayout rl_layout) {
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sizex, sizey);
		lp.leftMargin = posx;
		lp.topMargin = posy;
		if (image != null) {
			iv.setImageDrawable(image);
		}
		if (rl_layout != null) {
			rl_layout.addView(iv, lp);
		}
		return iv;
	}

}
