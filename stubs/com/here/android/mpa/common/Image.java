// Stand-in for the map library's common type Image: a bitmap loaded for a place.
package com.here.android.mpa.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Image {
    private Bitmap m_bitmap;

    /** Decodes encoded image bytes (PNG, JPEG ...); false when they are no image. */
    public boolean setImageData(byte[] data) {
        m_bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return m_bitmap != null;
    }

}
