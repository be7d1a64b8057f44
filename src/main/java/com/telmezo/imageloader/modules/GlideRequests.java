/*
 * RequestManager subclass whose as() builds GlideRequest. The base class routes asBitmap,
 * asDrawable and load through as(), so the casts in those methods hold. setRequestOptions makes
 * sure the default options stored here are always a GlideOptions.
 */
package com.telmezo.imageloader.modules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Extension of {@link RequestManager} to include generated API extensions.
 *
 * <p>This class should only be used with Glide's annotation processor, and should not be directly
 * included in application code.</p>
 */
@SuppressWarnings("unused")
public class GlideRequests extends RequestManager {
  public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
      Context context){
    super(glide, lifecycle, treeNode, context);
  }

  // Below are generated overrides of RequestManager for generated API methods.

  @Override
  @NonNull
  @CheckResult
  public <ResourceType> GlideRequest<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // Every typed request starts here; returning a plain RequestBuilder would break the casts in
    // the methods below.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @SuppressLint("CheckResult")
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable File model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @SuppressLint("CheckResult")
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    // A plain RequestOptions is copied into a new GlideOptions with apply. That way, options later
    // taken from this manager keep the GlideOptions type and its casts.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
