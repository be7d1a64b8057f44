/*
 * Checks the running device against fixed model and product name lists, and combines that check
 * with the OS API level to flag devices whose hardware equalizer effect is treated as unreliable.
 */
package com.telmezo.lib.util;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class DetectionUtil {
    /**
     * Does the current phone is Samsung Galaxy S4?
     */
    public static boolean isSamsungGalaxyS4() {
        // Both lists are rebuilt on every call.
        List<String> devices = Arrays.asList(new String[]{"GT-I9500","SHV-E330K","SHV-E330L","SHV-E330S","GT-I9505","GT-I9506","GT-I9505G","SGH-I337","SGH-I337M","SGH-M919","SCH-I545","SPH-L720","SCH-R970","GT-I9508","SCH-I959","GT-I9502","SGH-N045","GT-I9295","SCH-R970C","SCH-I545L"});
        List<String> products = Arrays.asList(new String[]{"jfltetmo","jactivelte","ks01ltektt","jgedlte","jfltevzw","jfltecan","jflteatt","mprojectqlte","ks01lteskt","jfltecri","ks01lte","jaltelgt","jfwifi","jflteaio","jfltecsp","jflteMetroPCS","jactivelteskt","ks01ltelgt","ja3g","jfltetfntmo","mprojectltelgt","mprojectltektt","ja3gduosctc","jftdd","jactivelteatt","SC-04E","mprojectlteatt","jfltespr","jflteusc","mproject3g","jaltektt","jalteskt","jfltelra","jflte","mprojectlteskt"});

        // A match on either Build.MODEL or Build.PRODUCT is enough. List.contains uses exact,
        // case-sensitive string equality.
        return devices.contains(Build.MODEL) || products.contains(Build.PRODUCT);
    }

    /**
     * Does the current phone is knows to have buggy hardware equalizer audioeffect?
     */
    public static boolean isEqualizerBuggy() {
        // Both conditions must hold, so a listed device running an API level below JELLY_BEAN_MR2
        // returns false.
        return isSamsungGalaxyS4() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
