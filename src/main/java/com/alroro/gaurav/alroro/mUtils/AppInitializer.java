/*
 * Shrinks a camera photo in place. The file's bounds are read first, the image is decoded at a
 * power-of-two sample size, then scaled exactly and written back as JPEG.
 */
package com.alroro.gaurav.alroro.mUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares camera photos for the attendance flow.
 */
public class AppInitializer {

    /** The longer side of a compressed photo, in pixels. */
    private static final int MAX_SIDE = 1024;

    public AppInitializer(Context context) {
    }

    /**
     * Scales the photo down so that its longer side is at most MAX_SIDE and saves it again as
     * JPEG in the same file, which is returned.
     */
    public File compressImage(File photo) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the halved size still reaches MAX_SIDE, so the decoded
        // image is never smaller than 1024 pixels on its longer side. An example: a 4000x3000
        // photo stops at 2 (4000/4 = 1000 < 1024) and decodes to 2000x1500. If the bounds cannot
        // be read the sizes are -1, the loop stays at 1 and the null bitmap below raises the
        // IOException.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath(), options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + photo);
        }
        // Capped at 1 so nothing is enlarged: a 2000x1500 bitmap gets 1024/2000 = 0.512 and
        // becomes 1024x768, while an 800x600 photo keeps its size and is only re-encoded.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Quality 80. The original bytes are overwritten, so the returned File is the same
            // object that was passed in.
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return photo;
    }
}
