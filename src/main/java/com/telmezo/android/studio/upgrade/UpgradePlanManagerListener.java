/*
 * Callback through which UpgradePlanManager asks the host to show the upgrade offer.
 */
package com.telmezo.android.studio.upgrade;

public interface UpgradePlanManagerListener
  {
    void displayUpgradePlan(UpgradePlanManager.Reason reason);
  }
