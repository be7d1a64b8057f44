package com.telmezo.android.studio;

import com.telmezo.android.studio.flipper.FlipperUtil;

import dagger.Module;
import dagger.Provides;

/**
 * Debug tooling. The component builder takes it but keeps nothing from it.
 */
@Module
public class DebugModule {

    private final Application _application;

    public DebugModule(Application application) {
        _application = application;
    }

    @Provides
    FlipperUtil provideFlipperUtil() {
        return new FlipperUtil(_application);
    }
}
