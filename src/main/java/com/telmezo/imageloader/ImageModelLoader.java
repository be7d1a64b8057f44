/*
 * Lets Glide load an ImageModel by turning it into a size-specific URL and handing the download to
 * Glide's GlideUrl loader. With a cache file, the constructor restores a URL cache from that file
 * and sets up a subject whose emissions are sampled every five seconds to write the cache back on
 * an io thread. Without a file it creates LruCache(500) and no subject. buildLoadData and getUrl
 * both take the URL from ImageModel.getTransformedUrl for the requested width and height.
 */
package com.telmezo.imageloader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.LruCache;
import com.telmezo.data.util.SerializationUtil;
import com.telmezo.imageloader.models.ImageModel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Glide model loader for {@link ImageModel}, backed by a URL cache
 * persisted to a file.
 */
public class ImageModelLoader extends BaseGlideUrlLoader<ImageModel> {

  private static final Logger LOGGER = LoggerFactory.getLogger(ImageModelLoader.class);

  private static final Pattern CLOUDINARY_PATTERN = Pattern.compile("https?://(?:d3wo5wojvuv7l|d1botjg6upurv)\\.cloudfront\\.net/(?:images|explore)\\.spreaker(?:-beta)?\\.com/.+");

  private final NetworkService _network;
  private final ModelLoader urlLoader;
  /**
   * LRU of URLs; a snapshot of it is what DumpCache writes to _cacheFile.
   */
  private final LruCache _urlCache;
  private final File _cacheFile;
  /**
   * Only created when there is a cache file, and stays null otherwise.
   */
  private PublishSubject _dumpCacheSubject;

  /**
   * Constructor.
   */
  protected ImageModelLoader(ModelLoader urlLoader, NetworkService network, File cacheFile) {
    // No model cache is passed to the base class, so it keeps no GlideUrl memo of its own.
    super(urlLoader, null);
    this.urlLoader = urlLoader;
    _cacheFile = cacheFile;
    _network = network;
    _urlCache = cacheFile != null ? _restoreUrlCache(cacheFile) : new LruCache(500);

    if (cacheFile != null) {
      // Define a subject which dumps the cache periodically
      _dumpCacheSubject = PublishSubject.create();
      // sample keeps only the latest value in each 5000 ms window, so a burst of emissions leads
      // to at most one write per window. The consumer runs on the main thread.
      _dumpCacheSubject
          .sample    (5000, TimeUnit.MILLISECONDS)
          .observeOn (RxSchedulers.mainThread())
          .subscribe (new DumpCache());
    }
  }

  @Override
  public boolean handles(ImageModel imageModel) {
    // Accepts every ImageModel; a model without an original URL is turned away later, when
    // buildLoadData returns null.
    return true;
  }

  protected LruCache _restoreUrlCache(File file) {
    final long startTime = System.currentTimeMillis();
    LinkedHashMap urlCache;

    try {
      // Any failure, from a missing file to an object that is not a LinkedHashMap, leaves urlCache
      // null, and that null is passed to the LruCache constructor with 500.
      urlCache = (LinkedHashMap) SerializationUtil.deserializeFromFile(file);
    } catch (Exception e) {
      urlCache = null;
    }

    final LruCache cache = new LruCache(urlCache, 500);
    LOGGER.debug("Restored url cache. Size: " + cache.size() + ", elapsed time: " +
        (System.currentTimeMillis() - startTime) + "ms");

    return cache;
  }

  @Override
  public ModelLoader.LoadData buildLoadData(ImageModel model, int width, int height, Options options) {
    // Without an original URL there is nothing to rewrite, and null tells Glide this loader has no
    // data for the model.
    if (model.getOriginalUrl() == null) {
      return null;
    }

    // Example: a 300x200 request passes 300, the larger side, to the model's threshold choice. The
    // threshold is inserted as a transformation segment into the URL, which the GlideUrl loader
    // then fetches.
    return urlLoader.buildLoadData(new GlideUrl(model.getTransformedUrl(width, height).url), width, height, options);
  }

  @Override
  protected String getUrl(ImageModel model, int width, int height, Options options) {
    return model.getTransformedUrl(width, height).url;
  }

  private class DumpCache extends DefaultConsumer {
    @SuppressWarnings ("unchecked")
    @Override
    protected void _accept (Object value) {
      @SuppressWarnings ("unchecked")
      final LinkedHashMap currentLru = (LinkedHashMap) _urlCache.snapshot();

      // The write moves to an io thread so serialization does not block the main thread this
      // consumer runs on; an IOException skips the write.
      Observable.create(e -> {
        try {
          SerializationUtil.serializeToFile(currentLru, _cacheFile);
        } catch (IOException ex) {
        }
      }).subscribeOn(RxSchedulers.io()).subscribe();
    }
  }
}
