package com.telmezo.android.studio.support;

import android.content.Context;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppEnvironment;
import com.telmezo.data.managers.SupportManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.SupportRepository;
import com.telmezo.lib.audio.console.mixer.MixerSetup;

import java.io.File;

/**
 * The studio app's support reports: the common details plus the device's audio output setup,
 * which the console depends on. Logs are read from the app's "logs" folder.
 */
public class StudioSupportManager extends SupportManager {

    public StudioSupportManager(Context context, AppEnvironment env, StudioAppConfig config, UserManager userManager, EventBus bus, SupportRepository repository) {
        super(context, env, config, userManager, new File(context.getFilesDir(), "logs"), bus, repository);
    }

    @Override
    protected String getSupportExtraDetails() {
        int nativeSampleRate = MixerSetup.getNativeOutputSampleRate(_context);
        int nativeBufferSize = MixerSetup.getNativeOutputBufferSize(_context);

        return "Audio:    low latency = " + MixerSetup.hasLowLatencyAudio(_context)
            + ", native sample rate: " + (nativeSampleRate > 0 ? String.valueOf(nativeSampleRate) : "N/A")
            + ", native buffer size: " + (nativeBufferSize > 0 ? nativeBufferSize + " frames" : "N/A");
    }
}
