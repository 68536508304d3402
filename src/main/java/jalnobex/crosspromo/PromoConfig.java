/*
 * Built-in promotion table with five "key: value" lines per entry, which PromoManager.loadDefaults
 * parses into PromoEntry objects.
 */
package jalnobex.crosspromo;

public class PromoConfig {
	public static final String entries[] = {
		"aplicacion: game.laser.freegames.laserpointersimulator",
		"imagen: laser_interst.png",
		"intersticial: si",
		"mostrar_en: final",
		"peso: 100",
		"aplicacion: game.laser.freegames.laserpointersimulator",
		"imagen: laser_ic.png",
		"intersticial: no",
		"mostrar_en: final",
		"peso: 100",
	};
}
