/*
 * Provides a ConsoleManager built from injected services and a log file fixed when the module is
 * constructed. The provider method first flattens the builtin effect repository's stream of asset
 * lists into one array of URIs, waiting synchronously for that stream to finish. It then hands the
 * array, two timers, the config's tube host and the log file to the ConsoleManager constructor.
 */
package com.telmezo.android.studio;

import android.content.Context;
import android.net.Uri;

import com.telmezo.android.studio.assets.AssetsProvider;
import com.telmezo.android.studio.assets.BuiltinEffectRepository;
import com.telmezo.android.studio.assets.ResourceAsset;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.recording.draft.DraftManager;

import dagger.Module;
import dagger.Provides;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

@Module
public class DeprecatingModule {

    /**
     * Set once in the constructor and passed unchanged to every ConsoleManager this module
     * creates.
     */
    private final File _logFile;

    public DeprecatingModule(final File logFile)
    {
        _logFile = logFile;
    }

    /**
     * Builds the console manager, passing it the URIs of the builtin effects.
     */
    @Provides
    ConsoleManager provideConsoleManager(final Context applicationContext, final EventBus eventBus, final StudioAppConfig appConfig, final TimerManager timerManager, final DraftManager draftManager,
                                         final UserManager userManager, final StudioUserConfig userConfig, final AsyncManager asyncManager, BuiltinEffectRepository assetsRepository)
    {
        // Each emitted list is split into single assets, each asset is mapped to a URI, and all
        // URIs are gathered into one list, so emissions [a, b] then [c] yield [uri(a), uri(b),
        // uri(c)]. blockingGet holds the calling thread until getEffects completes and rethrows
        // any error it signals. A stream that emits nothing gives an empty list.
        final List<Uri> resources = (List<Uri>) assetsRepository.getEffects().flatMap(new Function<List<ResourceAsset>, ObservableSource<? extends ResourceAsset>>()
        {
            @Override
            public ObservableSource<? extends ResourceAsset> apply(List<ResourceAsset> resourceAssets) throws Exception
            {
                return Observable.fromIterable(resourceAssets);
            }
        }).map(new Function<ResourceAsset, Uri>()
        {
            @Override
            public Uri apply(ResourceAsset resourceAssets) throws Exception
            {
                return AssetsProvider.getUri(resourceAssets);
            }
        }).toList().blockingGet();

        // The array is sized to the list so toArray fills it in place rather than allocating
        // another array.
        final Uri[] resourcesUri = new Uri[resources.size()];
        resources.toArray(resourcesUri);

        return new ConsoleManager(eventBus, applicationContext,
                appConfig, userConfig, timerManager.getSwissTimer(),
                timerManager.getTurkTimer(), draftManager, userManager, asyncManager, resourcesUri, appConfig.getTubeHost(), _logFile);
    }
}
