/*
 * Holds one shared instance per concrete class in a static map, looked up by that class.
 */
package com.telmezo.lib.managers;

import java.util.HashMap;

/**
 * A class to allow managing global Managers registration (singletons).
 */
public abstract class Managers {
    private static HashMap<Class<?>, Object> _managers = new HashMap<Class<?>, Object>();

    public static <T> T getManager(Class<T> className) {
        if(!_managers.containsKey(className)) {
            return null;
        }

        return (T)_managers.get(className);
    }

    public static <T> void addManager(T manager) {
        // Keyed by runtime class, so a second instance of the same class replaces the first.
        _managers.put(manager.getClass(), manager);
    }
}
