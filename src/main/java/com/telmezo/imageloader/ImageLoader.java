/*
 * Wraps Glide so callers can put a remote image into an ImageView, or a bitmap into their own
 * Target, with one call. The public load methods wrap the URL in a FullwidthImage or
 * ThumbnailImage model and pass it to _loadImage or _loadImageBitmap. Glide then resolves that
 * model through the ImageLoaderFactory that AppModule registers, and ImageModelLoader rewrites the
 * URL for the size the view asks for. The clear methods cancel the request tied to a view or
 * target. loadImageFile bypasses the model path and reads a local file with no caching.
 */
package com.telmezo.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.telmezo.imageloader.models.FullwidthImage;
import com.telmezo.imageloader.models.ImageModel;
import com.telmezo.imageloader.models.ThumbnailImage;

import java.io.File;

/**
 * Base image loader wrapper
 */
public class ImageLoader {

  public interface ImageLoaderCallback {}

  /**
   * Load an image given an image model
   */
  @SuppressLint("CheckResult")
  private void _loadImage(Context context, ImageModel model, final ImageView view, int placeholder, final ImageLoaderCallback callback) {
    // Center crop is applied by hand below, and only when the view itself uses CENTER_CROP. The
    // request goes into a custom target rather than straight into the ImageView, so Glide would
    // not pick a crop from the view's scale type.
    RequestOptions requestOptions = new RequestOptions().centerCrop();

    // The source and the transformed results are both kept on disk (ALL), and the loaded drawable
    // cross-fades in over the placeholder resource. A placeholder id of 0, as loadThumbnail
    // passes, sets no placeholder.
    RequestBuilder<Drawable> glideRequest =  Glide.with(context).load(model)
                                                  .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                  .placeholder(placeholder)
                                                  .transition(DrawableTransitionOptions.withCrossFade());

    if (view.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
      glideRequest.apply(requestOptions);
    }

    // A DrawableImageViewTarget subclass, so the loaded drawable can be wrapped before it reaches
    // the view.
    glideRequest.into(new DrawableImageViewTarget(view) {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                          super.onLoadFailed(errorDrawable);
                        }

                        @Override public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                          super.onResourceReady(resource, transition);
                        }

                        // Wraps the drawable in a RippleDrawable when the view has a click
                        // listener, so touches show feedback over the image; otherwise the
                        // drawable is set as it is. The listener check runs each time a resource
                        // arrives, so it follows the view's state at that moment.
                        @Override protected void setResource(Drawable resource) {
                          final ImageView currView = this.view;
                          if (view.hasOnClickListeners()) {
                            // The mask argument is null, so the ripple is bounded by its content
                            // layer, the image drawable.
                            RippleDrawable drawable = new RippleDrawable(
                                ColorStateList.valueOf(ContextCompat.getColor(currView.getContext(), R$color.material_white_opacity_54)),
                                resource,
                                null
                            );
                            currView.setImageDrawable(drawable);
                          } else {
                            currView.setImageDrawable(resource);
                          }
                        }
                      }
    );
  }

  /**
   * Bitmap variant for callers that supply their own Target. It shares the disk caching of
   * _loadImage but adds no crop, cross-fade or ripple.
   */
  private void _loadImageBitmap(Context context, ImageModel model, int placeholder, Target bitmapImageViewTarget) {
    Glide.with(context).asBitmap().load(model)
         .placeholder(placeholder)
         .diskCacheStrategy(DiskCacheStrategy.ALL)
         .into(bitmapImageViewTarget);
  }

  /**
   * Clear the drawable inside the image view
   */
  public void clear(final Context context, final ImageView view) {
    // A null view is ignored, so callers may clear views that were never created.
    if (view == null) {
      return;
    }

    // The request bound to the view is cancelled first, so a late result cannot set a drawable
    // after the view is emptied on the next line.
    Glide.with(context).clear(view);
    view.setImageDrawable(null);
  }

  /**
   * Clear the bitmap target
   */
  public void clear(Context context, Target target) {
    // A null target is ignored; otherwise Glide cancels its request and releases what it holds for
    // that target.
    if (target == null) {
      return;
    }

    Glide.with(context).clear(target);
  }

  /**
   * Load a full width image.
   */
  public void loadFullwidth(Context context, String url, ImageView view, int placeholder) {
    // Full width images take their size from the larger thresholds in FullwidthImage and show the
    // caller's placeholder.
    _loadImage(context, new FullwidthImage(url), view, placeholder, null);
  }

  public void loadImageFile(Context context, File file, ImageView view) {
    // A local file skips the memory cache, the disk cache and animation, so a file rewritten under
    // the same path is read again on each call instead of being served from cache.
    Glide.with(context).load(file)
         .skipMemoryCache(true)
         .diskCacheStrategy(DiskCacheStrategy.NONE)
         .dontAnimate()
         .into(view);
  }

  /**
   * Load a thumbnail image.
   */
  public void loadThumbnail(Context context, String url, ImageView view) {
    // A placeholder of 0 leaves the view without a placeholder while loading.
    _loadImage(context, new ThumbnailImage(url), view, 0, null);
  }

  public void loadThumbnail(Context context, String url, ImageView view, int placeholder) {
    _loadImage(context, new ThumbnailImage(url), view, placeholder, null);
  }

  public void loadThumbnailBitmap(Context context, String url, Target target) {
    // Also uses placeholder 0; the bitmap goes to the caller's target.
    _loadImageBitmap(context, new ThumbnailImage(url), 0, target);
  }
}
