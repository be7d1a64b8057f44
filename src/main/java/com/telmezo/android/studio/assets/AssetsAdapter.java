/*
 * Binds pager pages to a list view through RxPagerListViewAdapter. The first page and every later
 * page both come from the pager's nextPage. Each item is classified as header, effect or draft,
 * and that type picks its layout and the text it shows.
 */
package com.telmezo.android.studio.assets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.adapter.RxPagerListViewAdapter;
import com.telmezo.data.pager.Pager;

import io.reactivex.Observable;

import java.util.List;

public class AssetsAdapter extends RxPagerListViewAdapter<AssetsAdapterItem> {

  private final Pager _pager;

  public AssetsAdapter(Pager pager) {
    _pager = pager;
  }

  @Override
  protected Observable _getFirstPageObservable() {
    return _pager.nextPage();
  }

  @Override
  protected int _getItemTypeCount() {
    return 3;
  }

  @Override
  protected int _getItemType(AssetsAdapterItem item) {
    // Type 0 is the fallback for items with neither an effect nor a draft, which are headers.
    // Effect is checked first, so an item carrying both would show as an effect.
    if(item.effect != null) {
      return 1;
    } else if(item.draft != null) {
      return 2;
    } else {
      return 0;
    }
  }

  @Override
  protected Observable _getNextPageObservable(List<AssetsAdapterItem> items) {
    // Returns null once the pager reports no further pages.
    return _pager.hasNextPage() ? _pager.nextPage() : null;
  }

  @Override
  protected int _getResource(AssetsAdapterItem item) {
    // Headers use their own layout. Effects and drafts share the item layout, which is why both
    // cases below fill the same filename TextView.
    return item.header != null ? R.layout.assets_header : R.layout.assets_item;
  }

  @Override
  protected void _hydrateView(AssetsAdapterItem item, View view) {
    Context context = view.getContext();

    TextView text;
    String value;

    switch(_getItemType(item)) {
      case 0:
        value = item.header;
        text = _getViewElementById(view, android.R.id.text1, TextView.class);
        break;
      case 1:
        value = AssetsViewUtil.getAssetTitle(context, item.effect);
        text = _getViewElementById(view, R.id.assets_item_filename, TextView.class);
        break;
      case 2:
        value = AssetsViewUtil.getDraftTitle(context, item.draft);
        text = _getViewElementById(view, R.id.assets_item_filename, TextView.class);
        break;
      default:
        return;
    }

    text.setText(value);
  }

  @Override
  protected long _getItemId(AssetsAdapterItem item) {
    return 0;
  }
}
