package com.telmezo.data.config;

/**
 * Enum of supported application environments.
 *
 */
public enum AppEnvironment {
    /**
     * App is running in development environment.
     */
    DEV,
    
    /**
     * App is running in alpha testing environment.
     */
    ALPHA,
    
    /**
     * App is running in beta release environment.
     */
    BETA,
    
    /**
     * App is running in production environment.
     */
    PROD
}
