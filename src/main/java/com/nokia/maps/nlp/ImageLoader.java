package com.nokia.maps.nlp;

import com.here.android.mpa.common.Image;
import com.nokia.maps.CallbackList;
import com.nokia.maps.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a URL on a background thread. The listeners get (loader, Image) when the
 * bytes decode to an image, and (loader, null) when they don't or loading fails, so they are
 * told either way.
 */
class ImageLoader {

    final CallbackList listeners = new CallbackList();

    private final String url;

    ImageLoader(String url) {
        this.url = url;
    }

    void load() {
        ThreadHelper.startThread(new Runnable() {
            @Override
            public void run() {
                Image image = null;
                // try-with-resources closes the stream whether reading succeeds or throws.
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // The loop ends at end of stream, where read returns -1.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    Image candidate = new Image();
                    // Bytes that setImageData rejects leave image null, just as a failed load
                    // does.
                    if (candidate.setImageData(bytes.toByteArray())) {
                        image = candidate;
                    }
                } catch (Exception e) {
                    Logger.e("here_nlp", "Image load failed: " + url + ": " + e);
                }
                // This is outside the try, so listeners hear exactly once either way. They are
                // called on the loader's thread.
                listeners.notifyListeners(ImageLoader.this, image);
            }
        }, "nlp_image_loader");
    }
}
