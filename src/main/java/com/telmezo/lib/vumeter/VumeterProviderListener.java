/*
 * Callback that receives the left and right levels whenever they change.
 */
package com.telmezo.lib.vumeter;

public interface VumeterProviderListener {
    void onVumeterLevelsChange(int leftLevel, int rightLevel);
}
