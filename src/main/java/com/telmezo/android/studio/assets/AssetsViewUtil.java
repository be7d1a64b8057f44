/*
 * Builds display titles for list rows and result intents. An effect uses its name string resource,
 * falling back to its path when that resource is 0, or to an empty string when the asset is null.
 * A draft uses its own title, or a string formatted from its short creation date when the title is
 * empty.
 */
package com.telmezo.android.studio.assets;

import android.content.Context;

import com.telmezo.data.models.Draft;
import com.telmezo.data.util.StringUtil;
import com.telmezo.lib.formatters.DateTimeFormatter;

public abstract class AssetsViewUtil {
  public static String getAssetTitle(Context context, ResourceAsset asset) {
    if(asset == null || asset.getNameResource() == 0) {
      return asset == null ? "" : asset.getPath();
    }

    return context.getResources().getString(asset.getNameResource());
  }

  public static String getDraftTitle(Context context, Draft draft) {
    if(!StringUtil.isEmpty(draft.getTitle())) {
      return draft.getTitle();
    }

    return context.getResources().getString(2132017202, DateTimeFormatter.formatHumanShortDateTime(context, draft.getCreatedAtDate()));
  }
}
