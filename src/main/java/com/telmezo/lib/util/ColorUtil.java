/*
 * Maps a string to a repeatable opaque ARGB color: it hashes the code points, takes three hash
 * bytes as RGB and lowers each by 25.
 */
package com.telmezo.lib.util;

public class ColorUtil {

	public static int getColorFromString(String str) {
	    int hash = 0;
	    int prc = -10;
	    
        for (int i = 0; i < str.length(); i++) hash = str.codePointAt(i)  + ((hash << 5) - hash);

        int[] rgb = new int[] {
        	(hash >> 16) & 0xFF,
        	(hash >> 8) & 0xFF,
        	hash & 0xFF
        };

        // With prc at -10 this rounds to -25, so every channel is darkened by 25 before
        // MathUtil.between is applied.
        int amt = (int)Math.round(2.55 * prc);

        for(int i = 0; i < rgb.length; i++){
    		rgb[i] = rgb[i] + amt;
        }

    	return 0xFF000000 +
    		(0x10000 * MathUtil.between(0, 255, rgb[0])) + 
    		(0x100 * MathUtil.between(0, 255, rgb[1])) + 
    		MathUtil.between(0, 255, rgb[2]); 
	}
		
}
