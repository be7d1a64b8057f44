/*
 * Pages the asset list, putting drafts first. Drafts are fetched pageSize at a time using a
 * createdAt cursor, and once a draft page comes back short, the built-in effects are appended
 * after it. Each page becomes adapter items, with a header row before the first draft page and
 * before the effects. Two pieces of state drive paging: the last draft's createdAt and whether
 * effects were emitted. doOnNext updates both as each page passes, and reset clears them.
 */
package com.telmezo.android.studio.assets;

import android.content.res.Resources;

import com.telmezo.data.models.Draft;
import com.telmezo.data.pager.Pager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.util.ObservableUtil;
import com.telmezo.recording.draft.DraftRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

public class AssetPager implements Pager {
  private final BuiltinEffectRepository _effects;
  private final DraftRepository _drafts;

  private final int _pageSize;
  private final String _effectsHeaderName;
  private final String _draftsHeaderName;

  /**
   * Cursor handed to the draft repository; null means start from the first page.
   */
  private String _lastDraftCreatedAt;
  private boolean _lastEffectEmitted;

  public AssetPager(BuiltinEffectRepository effects, DraftRepository drafts, Resources resources) {
    // Pages default to 25 items.
    this(effects, drafts, resources, 25);
  }

  public AssetPager(BuiltinEffectRepository effects, DraftRepository drafts, Resources resources, int pageSize) {
    _effects = effects;
    _drafts = drafts;

    _pageSize = pageSize;

    _effectsHeaderName = resources.getString(2132017204);
    _draftsHeaderName = resources.getString(2132017203);
  }

  private Observable<List<AssetsAdapterItem>> getDrafts(final String lastCreatedAt, int size) {
    return _drafts.getDrafts(lastCreatedAt, size)
        .flatMap(new Function<List<Draft>, ObservableSource<? extends AssetsAdapterItem>>() {
          @Override
          public ObservableSource<? extends AssetsAdapterItem> apply(List<Draft> drafts) {
            // No drafts yields no items, so after toList the draft page is an empty list and no
            // drafts header appears.
            if(drafts.size() == 0) {
              return Observable.empty();
            }

            return Observable.fromIterable(drafts)
                .map(new Function<Draft, AssetsAdapterItem>() {
                  public AssetsAdapterItem apply(Draft draft) {
                    return (new AssetsAdapterItem()).draft(draft);
                  }
                })
                .startWith(lastCreatedAt == null ? Observable.just((new AssetsAdapterItem()).header(_draftsHeaderName)) : Observable.<AssetsAdapterItem>empty());
          }
        })
        .toList()
        .toObservable();
  }

  private Observable<List<AssetsAdapterItem>> getEffects() {
    return _effects.getEffects()
        .flatMap(new Function<List<ResourceAsset>, ObservableSource<? extends AssetsAdapterItem>>() {
          @Override
          public ObservableSource<? extends AssetsAdapterItem> apply(List<ResourceAsset> effects) {
            if(effects.size() == 0) {
              return Observable.empty();
            }

            return Observable.fromIterable(effects)
                .map(new Function<ResourceAsset, AssetsAdapterItem>() {
                  public AssetsAdapterItem apply(ResourceAsset effect) {
                    return (new AssetsAdapterItem()).effect(effect);
                  }
                })
                .startWith((new AssetsAdapterItem()).header(_effectsHeaderName));
          }
        })
        .toList()
        .toObservable();
  }

  @Override
  public boolean hasNextPage() {
    return !_lastEffectEmitted;
  }

  @Override
  public Observable<List<AssetsAdapterItem>> nextPage() {
    if(!hasNextPage()) {
      return null;
    }

    return getDrafts(_lastDraftCreatedAt, _pageSize)
        .flatMap(new Function<List<AssetsAdapterItem>, ObservableSource<? extends List<AssetsAdapterItem>>>() {
          @Override
          public ObservableSource<? extends List<AssetsAdapterItem>> apply(List<AssetsAdapterItem> list) {
            // A full page means more drafts may follow, so effects are held back. The header
            // counts toward the size, so a first page of 24 drafts plus the header reaches 25 and
            // is returned alone.
            if(list.size() >= _pageSize) {
              return Observable.just(list);
            }

            // A short list means drafts are exhausted, so the effects list is joined onto this
            // same page.
            return ObservableUtil.zipLists(Observable.just(list), getEffects());
          }
        })
        .doOnNext(new DefaultConsumer<List<AssetsAdapterItem>>() {
          @Override
          protected void _accept(List<AssetsAdapterItem> items) {
            // The last item sets the next state. A draft moves the cursor to its createdAt, while
            // an effect marks the end, so hasNextPage turns false. An empty page, or one ending in
            // a header, changes neither.
            AssetsAdapterItem lastItem = items.size() > 0 ? items.get(items.size() - 1) : null;

            if(lastItem != null && lastItem.draft != null) {
              _lastDraftCreatedAt = lastItem.draft.getCreatedAt();
            } else if(lastItem != null && lastItem.effect != null) {
              _lastEffectEmitted = true;
            }
          }
        });
  }

  @Override
  public Observable<List<AssetsAdapterItem>> refresh() {
    reset();
    return nextPage();
  }

  @Override
  public void reset() {
    _lastDraftCreatedAt = null;
    _lastEffectEmitted = false;
  }
}
