/*
 * Runs a pick-an-image flow for a fragment and reports one PictureSelectionResult back to it.
 * choose stores the size bounds and asks the fragment for image-read permission.
 * onEnsurePermissionResult then opens a chooser that offers gallery content and camera capture
 * together. onActivityResult downloads the chosen image, rescales it within the max bounds, reads
 * its dimensions and checks them against the min bounds. The fragment must forward both callbacks
 * with the request code given here. Camera captures go to a fixed output file, which also serves
 * as the result when the returned intent has no data URI.
 */
package com.telmezo.android.studio.image;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.PermissionCompat;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FileUtil;
import com.telmezo.lib.util.BitmapUtil;
import com.telmezo.lib.util.IntentUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageChooser {

    final private static Logger LOGGER = LoggerFactory.getLogger(ImageChooser.class);

    /* Enum types */
    public enum PictureSelectionResult {
        SUCCESS,
        ERROR,
        ERROR_SIZE,
        ERROR_PERMISSION,
        CANCEL
    }

    /**
     * Pairs the rescaled image file with the properties read from it, so width and height come
     * from the decoded properties rather than from the file itself.
     */
    public class Picture {

        private final File _file;
        private final BitmapUtil.ImageProperties _properties;

        public Picture(File file, BitmapUtil.ImageProperties properties) {
            _file = file;
            _properties = properties;
        }

        public File getFile() {
            return _file;
        }

        public int getHeight() {
            return _properties.getHeight();
        }

        public int getWidth() {
            return _properties.getWidth();
        }
    }

    final private BaseFragment _fragment;
    final private Activity _activity;
    /**
     * One code serves both the permission request and the chooser activity; callbacks carrying any
     * other code are ignored.
     */
    final private int _requestCode;
    /**
     * The four bounds are set on each choose call: the max bounds go to the rescale step and the
     * min bounds are checked after rescaling.
     */
    private int _pictureMinWidth;
    private int _pictureMinHeight;
    private int _pictureMaxWidth;
    private int _pictureMaxHeight;
    /**
     * Camera apps write the capture here through a FileProvider URI, and onActivityResult falls
     * back to this file when the result has no data URI.
     */
    final private File _mediaOutputFile;
    /**
     * Fixed target path for the rescaled image; the file reported on SUCCESS is this one.
     */
    final private File _mediaOutputRescaledFile;
    private boolean _inProgress;

    public ImageChooser(BaseFragment fragment, File mediaPath, int requestCode) {

        this._fragment = fragment;
        this._activity = fragment.getActivity();
        this._requestCode = requestCode;
        this._mediaOutputFile = new File(mediaPath, "Telmezo-ImageChooser-Picture.jpg");
        this._mediaOutputRescaledFile = new File(mediaPath, "Telmezo-ImageChooser-Picture-Rescaled.jpg");
        this._inProgress = false;
    }

    /**
     * Builds a lazy chain that does nothing until subscribed: it copies the URI's content into the
     * cache directory, rescales that copy into the rescaled output file, then emits one Picture or
     * an error.
     */
    private Observable _getPicture(Uri uri) {
        return ((Observable) FileUtil.download(_activity, _activity.getCacheDir(), uri))
            .flatMap(new Function<File, Observable>() {
                @Override
                public Observable apply(final File file) {

                    LOGGER.debug("Rescaling image: " + file.getAbsolutePath());

                    return BitmapUtil.rescale(file, _mediaOutputRescaledFile, _pictureMaxWidth, _pictureMaxHeight);
                }
            })
            .flatMap(new Function<File, Observable>() {
                @Override
                public Observable apply(final File file) {
                    return Observable.create(new ObservableOnSubscribe() {
                        @Override
                        public void subscribe(final ObservableEmitter emitter) {

                            LOGGER.debug("Reading image file properties: " + file.getAbsolutePath());

                            BitmapUtil.ImageProperties imageProperties = BitmapUtil.getImageProperties(file);
                            // Unreadable properties become an error so that the subscriber reports
                            // ERROR rather than receiving a Picture with no dimensions.
                            if (imageProperties == null) {
                                emitter.onError(new Exception("Unable to read bitmap properties from file"));
                                return;
                            }

                            emitter.onNext(new Picture(file, imageProperties));
                            emitter.onComplete();
                        }
                    });
                }
            }
        );
    }

    private Resources _getResources() {
        return _activity.getResources();
    }

    public void choose() {
        // Default bounds: the image must be at least 400x400 after it is rescaled to fit within
        // 800x800.
        choose(400, 400, 800, 800);
    }

    public void choose(int minWidth, int minHeight, int maxWidth, int maxHeight) {

        this._pictureMinWidth = minWidth;
        this._pictureMinHeight = minHeight;
        this._pictureMaxWidth = maxWidth;
        this._pictureMaxHeight = maxHeight;

        // Set before the permission prompt, so inProgress stays true while the user answers and
        // while the chooser is open.
        _inProgress = true;
        // The answer arrives through onEnsurePermissionResult with the same request code; a denial
        // ends the flow with ERROR_PERMISSION.
        _fragment.ensurePermission(PermissionCompat.Companion.readImageFromExternalStorage(), _requestCode, _getResources().getString(R.string.permissionReadExternalStorageForImageRationale));
    }

    public boolean inProgress() {
        return _inProgress;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode != this._requestCode) {
            return;
        }

        // Set again here because a result can arrive after the host was recreated, when choose has
        // not run on this instance.
        _inProgress = true;

        // Check if the user cancelled the picture selection
        if (resultCode == 0) {
            _inProgress = false;
            _fragment.onImageSelectionResult(PictureSelectionResult.CANCEL, null);
            return;
        }

        // Get the picture from the result data, falling back on the media output file
        Uri pictureUri = (data != null && data.getData() != null) ? data.getData() : Uri.fromFile(_mediaOutputFile);

        LOGGER.info("Got picture from selector: " + pictureUri);

        // Retrieve the image in background, then downscale it (if required) and check its size
        _getPicture(pictureUri)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<Picture>() {
                // Download, rescale and property-read failures all end here; each one clears the
                // flag and reports exactly one result.
                @Override
                protected void _onError(final Throwable e) {

                    LOGGER.error("Error while getting image file: " + e.getMessage(), e);

                    _inProgress = false;

                    // A FileNotFoundException whose message contains the EACCES errno name is
                    // reported as a permission problem; every other error is reported as ERROR.
                    if (e instanceof FileNotFoundException && e.getMessage().contains("EACCES")) {
                        _fragment.onImageSelectionResult(PictureSelectionResult.ERROR_PERMISSION, null);
                    } else {
                        _fragment.onImageSelectionResult(PictureSelectionResult.ERROR, null);
                    }
                }

                @Override
                protected void _onNext(Picture picture) {

                    LOGGER.info("Got picture from rescale: " + picture.getFile().getAbsolutePath() + " size: " + picture.getWidth() + "x" + picture.getHeight());

                    _inProgress = false;

                    // For example, with min 400x400 and max 800x800, an image that rescales to
                    // 800x300 fails on height (300 < 400) and is reported as ERROR_SIZE.
                    if (picture.getWidth() < _pictureMinWidth || picture.getHeight() < _pictureMinHeight) {
                        _fragment.onImageSelectionResult(PictureSelectionResult.ERROR_SIZE, null);

                    } else {
                        _fragment.onImageSelectionResult(PictureSelectionResult.SUCCESS, picture.getFile());
                    }
                }
            });
    }

    public void onEnsurePermissionResult(int requestCode, boolean granted, Bundle options) {

        if (requestCode != this._requestCode) {
            return;
        }

        // A denial reports ERROR_PERMISSION and clears the flag without opening any chooser.
        if (!granted) {
            _inProgress = false;
            _fragment.onImageSelectionResult(PictureSelectionResult.ERROR_PERMISSION, null);
            return;
        }

        // Build a chooser for picking an image, including the camera capture activities
        Bundle imageCaptureOptions = new Bundle();
        // The FileProvider content URI lets the camera app write into the output file without
        // direct access to its path; the authority string must match the provider declared for the
        // app.
        imageCaptureOptions.putParcelable(
            MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(_activity, "com.telmezo.android.studio.fileprovider", _mediaOutputFile)
        );

        // Camera capture activities are resolved with the EXTRA_OUTPUT options; they are added
        // below as initial intents so they appear beside the content pickers.
        List imageCaptureIntents = IntentUtil.getIntentActivitiesForAction(_activity, MediaStore.ACTION_IMAGE_CAPTURE, imageCaptureOptions);

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(intent, _activity.getString(R.string.createEpisodePictureChooserCameraTitle));
        // EXTRA_INITIAL_INTENTS expects a Parcelable array, so the list is converted into an array
        // of its own size.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) imageCaptureIntents.toArray(new Parcelable[imageCaptureIntents.size()]));


        try {
            _fragment.startActivityForResult(chooserIntent, this._requestCode);

        } catch (Exception e) {
            LOGGER.error("Unable to start image chooser intent: " + e.getMessage());
        }
    }
}
