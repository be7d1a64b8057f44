/*
 * A Dagger module that builds one OkHttp configuration and three clients that share it. Each
 * client reads its base URL and user agent from StudioAppConfig. None of the provider methods has
 * a scope annotation, so Dagger runs them again for every injection that asks for their type.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.apple.itunes.ItunesClient;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.LoggingInterceptor;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.lib.search.SearchClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import dagger.Module;
import dagger.Provides;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

@Module
public class NetworkModule {

  /**
   * Create and configure the api client.
   */
  @Provides
  ApiClient provideApiClient(OkHttpClient client, StudioAppConfig appConfig, LocaleService localeService, EventBus bus) {
    // The argument order is base URL, user agent, then app id. Base URL and user agent come in a
    // different order for the iTunes and search clients below.
    return new ApiClient(client, appConfig.getApiBaseUrl(),
        appConfig.getUserAgent(), appConfig.getApiAppId(), localeService, bus);
  }

  /**
   * Create and configure the http client.
   */
  @Provides
  OkHttpClient provideHttpClient(Context context) {
    // This builds a path string under the app cache directory, for example
    // "<cacheDir>/http_cache".
    final File cacheDir = new File(context.getCacheDir() + "/http_cache");

    // Redirects are turned off, so callers get 3xx responses back as they are. The disk cache is
    // capped at 10 * 1024 * 1024 = 10,485,760 bytes.
    final OkHttpClient.Builder builder = new OkHttpClient.Builder().
        followRedirects(false).addInterceptor(new LoggingInterceptor()).
        cache(new Cache(cacheDir, 10 * 1024 * 1024));

    builder.connectTimeout(5, TimeUnit.SECONDS).
        writeTimeout(30, TimeUnit.SECONDS).
        readTimeout(30, TimeUnit.SECONDS);

    return builder.build();
  }

  /**
   * Create and configure the Itunes client.
   */
  @Provides
  ItunesClient provideItunesClient(OkHttpClient client, StudioAppConfig appConfig) {
    // The user agent comes before the base URL here, the reverse of SearchClient.
    return new ItunesClient(client, appConfig.getUserAgent(), appConfig.getItunesBaseUrl());
  }

  /**
   * Create and configure the search client (tags typeahead).
   */
  @Provides
  SearchClient provideSearchClient(OkHttpClient client, StudioAppConfig appConfig) {
    return new SearchClient(client, appConfig.getSearchBaseUrl(), appConfig.getUserAgent());
  }
}
