/*
 * Builds a static lookup from camera metering and exposure mode values to string resource ids.
 * Plain names map directly. Keys with a 'c' or 'n' prefix carry numeric metering codes, and 'e'
 * keys carry exposure program codes. The map stays null until initDictionary runs, and each call
 * replaces it with a new one.
 */
package com.briberix.util;

import com.briberix.R;

import java.util.HashMap;
import java.util.Map;

public class Dictionary {
	public static Map<String,Integer> map;
	public static void initDictionary(){
		map = new HashMap<String, Integer>();
		
		// Lookups are exact, case-sensitive matches on these key strings.
		map.put("Evaluative", R.string.evaluative_photometry);
		map.put("Partial", R.string.partial_photometry);
		map.put("Spot", R.string.spot_photometry);
		map.put("Center-weighted average", R.string.center_weight_average);
		map.put("Multi Spot", R.string.multi_spot);
		//c1:Evaluative,c2:Center-weighted average,c3:Spot,c4:multi spot,c5:Evaluative,c6:Partial
		map.put("c1", R.string.evaluative1_photometry);
		map.put("c2", R.string.center_weight_average);
		map.put("c3", R.string.spot_photometry);
		map.put("c4", R.string.multi_spot);
		map.put("c5", R.string.evaluative_photometry);
		map.put("c6", R.string.partial_photometry);
		
		// Numeric metering codes with an 'n' prefix; code 255 has its own entry.
		map.put("n1", R.string.evaluative1_photometry);
		map.put("n2", R.string.center_weight_average_nikon);
		map.put("n3", R.string.spot_photometry);
		map.put("n4", R.string.evaluative_photometry);
		map.put("n5", R.string.multi_spot);
		map.put("n6", R.string.partial_photometry);
		map.put("n255", R.string.light_spot_photometry);
		
		// exposure modes
		map.put("e0", R.string.exp_not_define);
		map.put("e1", R.string.exp_manual);
		map.put("e2", R.string.exp_normal);
		map.put("e3", R.string.exp_aperture_priority);
		map.put("e4", R.string.exp_shutter_priority);
		map.put("e5", R.string.exp_creative_program);
		map.put("e6", R.string.exp_action_program);
		map.put("e7", R.string.exp_landscape_mode);
	}
}
