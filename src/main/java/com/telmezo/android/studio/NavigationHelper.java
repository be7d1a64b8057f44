package com.telmezo.android.studio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.http.HttpRouteBuilder;
import com.telmezo.data.util.ObjectUtil;

import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class NavigationHelper {
  private final static Logger LOGGER = LoggerFactory.getLogger(NavigationHelper.class);

  /**
   * Return the intent flag which is available for all the clients.
   */
  private static int _getDefaultFlag(Context context) {
    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. An
    // Activity can start into its own task, so it adds no flag.
    if (context instanceof Activity) {
      return 0;
    } else {
      return Intent.FLAG_ACTIVITY_NEW_TASK;
    }
  }

  /**
   * uri must be non-null, since it is logged first. Start failures, such as no app handling the
   * URI, are caught and dropped, so the caller gets no signal.
   */
  public static void openGenericUrl(Context context, Uri uri) {
    LOGGER.info("Opening external url: " + uri.toString());

    // Open url in an external handler
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

    // Ensure intent uses the proper activity flag
    intent.addFlags(_getDefaultFlag(context));

    // Open link using the proper activity
    //
    // NOTE: wrap in a try-catch so that an unsupported url doesn't crash the app
    try {
      context.startActivity(intent);
    } catch (Exception ex) {
    }
  }

  public static void openGenericUrl(Context context, String url) {
    openGenericUrl(context, Uri.parse(url));
  }

  /**
   * Open a url on the Telmezo website.
   */
  public static void openTelmezoUrl(Context context, String appPath) {
    // Each call builds a new RouteBuilder and runs injection again. appPath is relative to the
    // website root.
    RouteBuilder builder = new RouteBuilder();
    openGenericUrl(context, builder.buildWebsiteUrl(appPath));
  }

  public static class RouteBuilder {
    private final HttpRouteBuilder _httpRouteBuilder;
    @Inject
    StudioAppConfig _appConfig;

    public RouteBuilder() {
      // Must run before HttpRouteBuilder is created, because that reads _appConfig.
      Application.injector().inject(this);

      _httpRouteBuilder = new HttpRouteBuilder(_appConfig);
    }

    public String buildAppUri(String relativePath) {
      return _httpRouteBuilder.buildAppUri(relativePath);
    }

    public String buildAppUri(String relativePath, Map<String,String> query) {
      return _httpRouteBuilder.buildAppUri(relativePath, query);
    }

    /**
     * For example, episodeId 42 with autoPlay true gives the path "/episode/42" with query
     * autoplay=true.
     */
    public String buildEpisodeSiteUrl(int episodeId, boolean autoPlay) {
      return _httpRouteBuilder.buildWebsiteUrl("/episode/" + episodeId, ObjectUtil.mapStrings("autoplay", "" + autoPlay));
    }

    public String buildWebsiteUrl(String relativePath) {
      return _httpRouteBuilder.buildWebsiteUrl(relativePath, null);
    }
  }
}
