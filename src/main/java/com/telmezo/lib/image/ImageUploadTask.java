/*
 * Scales an image file down into a temporary file, then uploads it for a user, as two steps run in
 * order by the task group. The upload step sends the scaled file when it exists and otherwise
 * falls back to the original. When the request finishes, it deletes only the scaled temporary file
 * and keeps the result for getUploadedImage.
 */
package com.telmezo.lib.image;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.Image;
import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.async.AsyncTask;
import com.telmezo.lib.async.AsyncTaskGroup;
import com.telmezo.lib.util.FileUtil;

import java.io.File;

/**
 * The following operation are executed:
 * 1 - Scale down image to fit specified size
 * 2 - Upload image
 */
public class ImageUploadTask extends AsyncTaskGroup<Image, ApiError> {
	private final ApiManager _api;
	private final int _userId;
	private final File _originalImage;
	private final File _scaledImage;
	private Image _uploadedImage;
	
	public ImageUploadTask(AsyncManager asyncManager, ApiManager api, int userId, File image, int maxWidth, int maxHeigth, File tmpDir) {		
		super();
		
		_api = api;
		_originalImage = image;
		// The temp file is chosen here, but the rescale task writes it, so the upload step checks
		// at run time whether it exists.
		_scaledImage = FileUtil.createTempFile(tmpDir);
		_userId = userId;

		addTask(new ImageRescaleTask(asyncManager.getSharedExecutor(), image, _scaledImage, maxWidth, maxHeigth), false);
		addTask(new UploadTask());
	}
	
	/**
	 * Stays null until the upload succeeds.
	 */
	public Image getUploadedImage() {
		return _uploadedImage;
	}
	
	private class UploadTask implements AsyncTask<Image, ApiError> {
		@Override
		public AsyncFuture<Image, ApiError> execute() {
			final File uploadImage = _scaledImage.exists() ? _scaledImage : _originalImage;   
			// Captured once, so only the scaled temp file is deleted and the caller's original
			// file is never removed.
			final boolean delete = _scaledImage.exists();
			
			return _api
				.uploadImage(_userId, uploadImage)
				.notify(new ApiCallbackBase<Image>() {
					@Override
					public void onSuccess(Image image) {
						_uploadedImage = image;
					}
					
					@Override
					public void onDone() {
						// Delete local image after upload
						if(delete) {
							// Runs in onDone, so the temp file is removed whether the upload
							// succeeded or failed.
							uploadImage.delete();
						}
					}
				});
		}
	}
}
