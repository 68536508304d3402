/*
 * Singleton that builds the cross-promotion list. On the first getPromos it loads, once each, the
 * built-in entries from PromoConfig.entries and the entries stored in the default
 * SharedPreferences, dropping apps already installed. It then merges them into one list sorted by
 * descending weight. Later calls return that same list object, and the instance keeps the Context
 * it was first created with.
 */
package jalnobex.crosspromo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;

import jalnobex.ui.AppUtils;

public class PromoManager {
	private static String tagSystem = "system";
	private static String tagSystemDefault = "system";
	
	private static PromoManager instance = null;
	private static String[] configLines;
	
	private Context context;
	private SharedPreferences prefs;
	
	private boolean defaultsLoaded = false;
	private boolean prefsLoaded = false;
	private boolean interstitialReady = false;
	
	private int storedVersion = 0;
	private boolean legacyLoaded = false;
	
	private ArrayList<PromoEntry> selected = new ArrayList<PromoEntry>();
	private boolean built = false;
	
	private ArrayList<PromoEntry> defaultPromos = new ArrayList<PromoEntry>(); 
	private ArrayList<PromoEntry> prefPromos = new ArrayList<PromoEntry>();
	private ArrayList<PromoEntry> history = new ArrayList<PromoEntry>();
	private boolean dirty = false;
	
	private PromoManager(Context context) {
		this.context = context;
		
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        configLines = PromoConfig.entries;
        
        storedVersion = prefs.getInt("version_pcm", 0);
        
	}
		
	public static PromoManager getInstance(Context context) {
		if (instance==null) {
			instance = new PromoManager(context);
		}
		return instance;
	}
	
	public ArrayList<PromoEntry> getPromos() {
		if (!built) {
			if (!defaultsLoaded) {
				loadDefaults();
			}
			if (!prefsLoaded) {
				loadFromPreferences();
			}
			
			// The stored entries set the list size when there are any, and otherwise the defaults
			// do. On the first build the stored entries alone reach that size, so defaults are
			// added only when nothing is stored.
			int targetSize = 0;
			if (prefPromos.size() > 0) {
				targetSize = prefPromos.size();
			} else {
				targetSize = defaultPromos.size();
			}

			// Añadir todos los de las preferencias
			Collections.sort(prefPromos);
			int size = prefPromos.size();
			for (int i=0;i<size;i++) {
				PromoEntry promo = prefPromos.get(i);
				selected.add(promo);
			}
			
			// Añadir los que faltan desde las promos por defecto
			PromoEntry refWeightPromo = null;
			// The last history entry, if any, caps default weights. A heavier default gets half
			// the reference weight minus (j+1), changed in place, so a reference of 40 gives the
			// first default (j = 0) a weight of 19.
			if (history.size() > 0) {
				refWeightPromo = history.get(history.size()-1);
			}
			if (selected.size() < targetSize) {
				Collections.sort(defaultPromos);
				int size2 = defaultPromos.size();
				for (int j=0;j<size2;j++) {
					// Parar si hemos alcanzado el tamaño objetivo
					if (selected.size() >= targetSize) {
						break;
					}
					PromoEntry promo = defaultPromos.get(j);
					// Defaults are matched by image path; one whose image is already listed is
					// skipped.
					if (!PromoEntry.containsImage(selected, promo.imagePath)) {
						if (refWeightPromo != null && promo.weight > refWeightPromo.weight) {
							promo.weight = (refWeightPromo.weight / 2) - j - 1; // menos peso que la referencia
						}
						selected.add(promo);
					}
				}
			}
		}
		
		// Later calls skip the build and only re-sort and return the same list, so changes callers
		// make to it persist.
		built = true;
		Collections.sort(selected);
		return selected;
	}

	/**
	 * Reads the config in groups of five lines (package, image, interstitial, show-at, weight), so
	 * the array length must be a multiple of five. Each value is the text after a line's first
	 * colon. Only the last "/" segment of the image path is kept, "si" marks an interstitial, and
	 * "principio" and "final" set the show flags. The first run also stores a flag and the current
	 * time in preferences.
	 */
	private void loadDefaults() {
		// guardo la fecha primera vez que se abre el juego y la pongo en la ultima fecha modificacion
		if (prefs.getBoolean("mpc_primera_vez_mi_publi", true)) {
			prefs.edit().putBoolean("mpc_primera_vez_mi_publi", false).commit();
			prefs.edit().putLong("mpc_ultima_fecha_modificacion", System.currentTimeMillis()).commit();
		}
		int defaultsSize = configLines.length;
		for (int i=0;i<defaultsSize;i=i+5) {
			PromoEntry promo = new PromoEntry();
			String packageName = configLines[i+0].split(":")[1].trim();
				if (!AppUtils.isAppInstalled(context, packageName)) {
					//	meto al publi que he cogido desde config
					promo.packageName = packageName;
					String[] paths = configLines[i+1].split(":")[1].trim().split("/");
					promo.imagePath = paths[paths.length-1];
					promo.interstitial = configLines[i+2].split(":")[1].trim().contains("si");
					promo.imageSource = 0;
					String showAt = configLines[i+3].split(":")[1].trim();
					promo.showAtStart = showAt.contains("principio");
					promo.showAtEnd = showAt.contains("final");
					promo.weight = Integer.valueOf(configLines[i+4].split(":")[1].trim());
					defaultPromos.add(promo);
				}
		}
		defaultsLoaded = true;
	}
	
	/**
	 * Reads entries under numbered keys ("aplicacion0", "aplicacion1", and so on) until the first
	 * missing package key; installed apps are skipped, but the index still advances. A missing
	 * weight defaults to 5 and a missing image source to -1.
	 */
	private void loadFromPreferences() {
		int index = 0;
		String temp = null;
		while ((temp = prefs.getString("aplicacion"+index, null)) != null) {
			PromoEntry promo = new PromoEntry();
			
			promo.packageName        = prefs.getString("aplicacion"+index, "");
			if (!AppUtils.isAppInstalled(context, promo.packageName)) {
				promo.imagePath      = prefs.getString("nombre_imagen"+index, "");			
				promo.interstitial   = prefs.getBoolean("intersticial"+index, false);
				promo.imageSource    = prefs.getInt("imagen_en"+index, -1);
				promo.showAtStart	 = prefs.getBoolean("mostrar_en_principio"+index, false);
				promo.showAtEnd		 = prefs.getBoolean("mostrar_en_final"+index, false);
				promo.weight		 = prefs.getInt("mpc_peso"+index, 5);
				
				prefPromos.add(promo);
			}
			index++;
		}
		
		prefsLoaded = true;
	}
	
	public boolean isInterstitialReady() {
		return interstitialReady;
	}

	public ArrayList<PromoEntry> getHistory() {
		return history;
	}
}
