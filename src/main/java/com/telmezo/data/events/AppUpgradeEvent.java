package com.telmezo.data.events;

public class AppUpgradeEvent {

    /**
     * Private, so instances come only from create().
     */
    private AppUpgradeEvent() {
    }

    /**
     * Create an app upgrade event.
     *
     * @return the app upgrade event
     */
    public static AppUpgradeEvent create() {
        return new AppUpgradeEvent();
    }

}
