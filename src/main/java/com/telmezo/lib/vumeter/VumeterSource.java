package com.telmezo.lib.vumeter;

public interface VumeterSource {
    /**
     * Left and right levels, 0 to 100.
     */
    int[] getVumeterLevels();
}
