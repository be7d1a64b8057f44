package com.telmezo.lib.progress;

/**
 * Something whose progress can be read, from 0 to 1.
 */
public interface ProgressProvider {
    double getProgress();
}
