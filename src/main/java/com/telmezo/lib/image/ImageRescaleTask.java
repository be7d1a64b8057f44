/*
 * Rescales an image file to a target width and height on a background executor and reports the
 * outcome through a future. execute() wraps a private Runnable in an AsyncFutureImpl with
 * simulated progress, submits it, and returns the future at once. On the executor thread the
 * runnable checks its inputs, reads a scaled bitmap, saves it to the output file and reports that
 * file as the success value. Any failure along the way is logged, the output file is deleted, the
 * bitmap is recycled and a null failure is reported.
 */
package com.telmezo.lib.image;

import android.graphics.Bitmap;

import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncFutureImpl;
import com.telmezo.lib.async.AsyncOperation;
import com.telmezo.lib.async.AsyncTask;
import com.telmezo.lib.progress.SimulatedProgressProvider;
import com.telmezo.lib.util.BitmapUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageRescaleTask implements AsyncTask {

    private final ExecutorService _executor;

    private final File _inputFile;
    private final File _outputFile;
    private final int _width;
    private final int _height;

    private AsyncFutureImpl _future;

    private final Logger _logger = LoggerFactory.getLogger(ImageRescaleTask.class);

    public ImageRescaleTask(ExecutorService executorService, File inputFile, File outputFile, int width, int height) {
        this._executor = executorService;
        this._inputFile = inputFile;
        this._outputFile = outputFile;
        this._width = width;
        this._height = height;
    }

    public AsyncFuture execute() {
        ImageRescaler operation = new ImageRescaler();

        // The future must be assigned before submit, because run() on the executor thread calls
        // _future.handleSuccess or handleFailure. ExecutorService.submit makes this earlier write
        // visible to that thread.
        _future = new AsyncFutureImpl(operation, new SimulatedProgressProvider(2000L));
        _executor.submit(operation);

        return _future;
    }

    private class ImageRescaler implements Runnable, AsyncOperation {

        @Override
        public void abort() {
        }

        @Override
        public void run() {
            // Declared outside the try so the catch block can recycle a bitmap that was read but
            // could not be saved.
            Bitmap scaledBitmap = null;

            try {
                ////////////////////////////
                // Validate conditions
                ////////////////////////////
                if(_inputFile == null || !_inputFile.exists()) {
                    // Each check throws, so every failure path ends in the single catch block
                    // below.
                    throw new Exception("input file does not exist");
                }

                if(_outputFile == null) {
                    throw new Exception("output file does not exist");
                }

                ////////////////////////////
                // Execute scaling
                ////////////////////////////
                scaledBitmap = BitmapUtil.readScaledBitmap(_inputFile, _width, _height);
                if(scaledBitmap == null) {
                    throw new Exception("unable to scale image");
                }

                ////////////////////////////
                // Persist the scaled image
                ////////////////////////////
                boolean result = BitmapUtil.saveBitmap(scaledBitmap, _outputFile);
                if(!result) {
                    throw new Exception("unable to save scaled image");
                }

                ////////////////////////////
                // Image successfully scaled: notify listener
                ////////////////////////////
                _future.handleSuccess(_outputFile);

            } catch(Exception e) {

                // Only the exception message is logged, not the stack trace.
                _logger.error("Unable to rescale image: " + e.getMessage());

                // Ensure the output file is deleted
                if(_outputFile != null) {
                    // Removes whatever saveBitmap may have partly written, so a failed run does
                    // not leave a file at the output path. The result of delete is not checked.
                    _outputFile.delete();
                }

                if(scaledBitmap != null) {
                    scaledBitmap.recycle();
                }

                // The cause is not passed on. Callers only learn that the task failed, from this
                // log line.
                _future.handleFailure(null);
            }
        }
    }
}
