/*
 * Serves built-in effect files over content URIs whose path is the asset path. Each request strips
 * the leading slash, looks the asset up in the repository and blocks for the first result.
 * openAssetFile opens that path from the app's assets, query reports only the display name, and
 * getType returns the asset's MIME type. Insert, delete and update return null or zero.
 */
package com.telmezo.android.studio.assets;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.telmezo.android.studio.Application;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.inject.Inject;

public class AssetsProvider extends ContentProvider {
  private static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME};

  @Inject BuiltinEffectRepository _repository;

  /**
   * Shrinks an array to its first size entries, dropping the trailing slots left empty by skipped
   * projection columns.
   */
  private static String[] _copy(String[] input, int size) {
    String[] output = new String[size];
    System.arraycopy(input, 0, output, 0, size);
    return output;
  }

  private static Object[] _copy(Object[] input, int size) {
    Object[] output = new Object[size];
    System.arraycopy(input, 0, output, 0, size);
    return output;
  }

  /**
   * Injection is deferred to first use; once the repository is set, later calls return at once.
   */
  private void lazyInjection() {
    if(_repository != null) {
      return;
    }

    Application.injector().inject(this);
  }

  private Observable getAsset(Uri uri) {
    // The URI path begins with a slash, so "/effects/fx_gun.mp3" becomes "effects/fx_gun.mp3", the
    // key form the repository uses.
    return getAsset(uri.getPath().substring(1));
  }

  private Observable getAsset(String path) {
    return _repository.getAssetFromPath(path);
  }

  public static Uri getUri(ResourceAsset asset) {
    if(asset == null) {
      return null;
    }

    // getAsset strips this prefix back to asset.getPath(), so URIs built here resolve to the same
    // asset.
    return Uri.parse("content://com.telmezo.android.studio.assets/" + asset.getPath());
  }

  @Override
  public boolean onCreate() {
    return false;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    lazyInjection();

    AssetManager am = getContext().getAssets();
    // blockingFirst(null) gives null when the repository completes without emitting, which is how
    // an unknown path arrives here.
    ResourceAsset asset = (ResourceAsset)getAsset(uri).blockingFirst(null);

    if(asset == null) {
      throw new FileNotFoundException();
    }

    try {
      return am.openFd(asset.getPath());
    } catch (IOException e) {
      // The IOException is rewrapped because openAssetFile's signature allows only
      // FileNotFoundException.
      throw new FileNotFoundException("Unable to open " + uri + ": " + e.getMessage());
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    lazyInjection();
    ResourceAsset asset = (ResourceAsset)getAsset(uri).blockingFirst(null);

    if(asset == null) {
      return null;
    }

    String[] cols;
    Object[] values;
    int i = 0;

    // With no projection, the display name is the only column returned.
    if (projection == null) {
      projection = COLUMNS;
    }

    cols = new String[projection.length];
    values = new Object[projection.length];

    // Only DISPLAY_NAME is recognised and other columns are skipped. For example, a projection of
    // DISPLAY_NAME and SIZE yields one column holding "fx_gun.mp3", the file-name part of the
    // path.
    for (String col : projection) {
      if (OpenableColumns.DISPLAY_NAME.equals(col)) {
        cols[i] = OpenableColumns.DISPLAY_NAME;
        values[i++] = new File(asset.getPath()).getName();
      }
    }

    cols = _copy(cols, i);
    values = _copy(values, i);

    MatrixCursor result = new MatrixCursor(cols, 1);
    result.addRow(values);

    return result;
  }

  @Override
  public String getType(Uri uri) {
    lazyInjection();
    ResourceAsset asset = (ResourceAsset)getAsset(uri).blockingFirst(null);
    return asset == null ? null : asset.getMime();
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
