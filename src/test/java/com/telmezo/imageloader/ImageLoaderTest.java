/*
 * Tests that ImageLoader.loadThumbnailBitmap fetches a URL over HTTP and delivers a Bitmap to a
 * Glide target. A MockWebServer serves one PNG made in the test. The test then polls the main
 * looper until the target has the bitmap or the wait runs out, and checks the path the server
 * received.
 */
package com.telmezo.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A notification thumbnail is fetched through the app's Glide module (ImageModel to URL) and handed
 * to the caller's target as a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void thumbnailIsFetchedThroughTheAppModule() throws Exception {
        // Any decodable image will do; only delivery is checked, not the pixels.
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);

        try (MockWebServer server = new MockWebServer()) {
            // The single queued response answers only the first request, labelled as PNG.
            server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray())));
            server.start();

            // A one-element array lets the anonymous target hand the result back, since captured
            // locals must be effectively final.
            final Bitmap[] loaded = new Bitmap[1];
            Context context = RuntimeEnvironment.getApplication();
            // The target asks for 80 by 80; the delivered bitmap's size is not asserted.
            new ImageLoader().loadThumbnailBitmap(context, server.url("/images/a.png").toString(), new CustomTarget<Bitmap>(80, 80) {
                @Override public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) { loaded[0] = resource; }
                @Override public void onLoadCleared(@Nullable Drawable placeholder) { }
            });

            // Each 25 ms pause is followed by idling the main looper, which Robolectric runs only
            // on demand; 200 rounds cap the wait at about 5 seconds.
            for (int i = 0; i < 200 && loaded[0] == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertNotNull(loaded[0]);
            // takeRequest returns the first request the server recorded.
            assertEquals("/images/a.png", server.takeRequest().getPath());
        }
    }
}
