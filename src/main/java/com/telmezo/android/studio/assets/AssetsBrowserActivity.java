/*
 * Lets the user pick a built-in effect or a draft and returns it to the caller as a result intent.
 * onCreate injects the repositories, sizes the window, wires an AssetsAdapter over an AssetPager
 * to the list and presets a cancelled result; onStart loads the first page. Tapping a row builds
 * an intent carrying the content URI, MIME type and title, then finishes with RESULT_OK. Rows that
 * yield no intent, such as headers, do nothing.
 */
package com.telmezo.android.studio.assets;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.draft.DraftsProvider;

import javax.inject.Inject;

public class AssetsBrowserActivity extends BaseActivity {

  @Inject BuiltinEffectRepository _effects;
  @Inject DraftRepository _drafts;

  private AssetsAdapter _adapter;
  private ListView _list;

  @Override
  protected int _getContainerViewId() {
    return 0;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must come before the adapter is built below, because AssetPager takes the injected
    // repositories.
    Application.injector().inject(this);

    blockFloatingActivityOrientation(getResources().getBoolean(R.bool.is_landscape) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.assets_browser_activity);

    // In landscape the window gets a fixed width from resources and full height; portrait keeps
    // the layout's own size.
    if (getResources().getBoolean(R.bool.is_landscape)) {
      final int w = getResources().getDimensionPixelSize(R.dimen.editing_window_width);
      final int h = ViewGroup.LayoutParams.MATCH_PARENT;
      getWindow().setLayout(w, h);
    }

    _adapter = new AssetsAdapter(new AssetPager(_effects, _drafts, getResources()));

    _list = (ListView)findViewById(R.id.effects_browser_list);
    _list.setAdapter(_adapter);

    _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView adapter, View view, int position, long id) {
        AssetsAdapterItem item = (AssetsAdapterItem) _adapter.getItem(position);
        Intent data = createResultIntent(item);

        if(data != null) {
          setResult(Activity.RESULT_OK, data);
          finish();
        }
      }
    });

    // Presetting RESULT_CANCELED means leaving without tapping a usable row reports cancellation
    // to the caller.
    setResult(Activity.RESULT_CANCELED, null);
  }

  private Intent createResultIntent(AssetsAdapterItem item) {
    Uri uri;
    String mime;
    String title;

    if(item.effect != null) {
      uri = AssetsProvider.getUri(item.effect);
      mime = item.effect.getMime();
      title = AssetsViewUtil.getAssetTitle(this, item.effect);
    } else if(item.draft != null) {
      // Drafts are always labelled audio/mp3, while effects carry their own MIME type.
      uri = DraftsProvider.getUri(this, item.draft);
      mime = "audio/mp3";
      title = AssetsViewUtil.getDraftTitle(this, item.draft);
    } else {
      return null;
    }

    // Without a URI the row produces no result, the same as a header.
    if(uri == null) {
      return null;
    }

    Intent data = new Intent("com.telmezo.android.studio.ACTION_RETURN_FILE");
    // Read permission is granted so the receiving app can open the content URI.
    data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    data.setDataAndType(uri, mime);
    data.putExtra(Intent.EXTRA_TITLE, title);

    return data;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The first page is requested on every onStart, not only after creation.
    _adapter.loadFirstPage();
  }
}
