/*
 * Reads gallery pictures through the content resolver. A bounds-only pass picks a power-of-two
 * sample size against sampleSize, and a second pass decodes with it. loadScaledBitmap adds an
 * exact scale-down on top. getRotation reads the EXIF orientation separately. sampleSize is a
 * mutable static shared by all callers.
 */
package images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures picked from the gallery at a reduced size and reads their EXIF rotation.
 */
public final class BitmapLoader {
    /**
     * Target size in pixels of a decoded picture's longer side.
     */
    public static int sampleSize = 512;

    private BitmapLoader() {
    }

    /**
     * Decodes the picture subsampled by a power of two, keeping the longer side at least
     * sampleSize. Returns null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds pass consumes it. With
            // inJustDecodeBounds set, only outWidth and outHeight are filled, and no pixels are
            // allocated.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longerSide = Math.max(options.outWidth, options.outHeight);
            int inSampleSize = 1;
            // Doubles while the halved side still reaches sampleSize. For a 4000 px side and 512,
            // this gives 2 (2000), then 4 (1000), and stops because 4000/8 = 500 is below 512. A
            // side under twice sampleSize keeps 1.
            while (longerSide / (inSampleSize * 2) >= sampleSize) {
                inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like loadBitmap, then scaled down so that the longer side is at most sampleSize.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri uri) {
        Bitmap bitmap = loadBitmap(context, uri);
        if (bitmap == null) {
            return null;
        }
        int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longerSide <= sampleSize) {
            return bitmap;
        }
        // For example, 1000x750 with 512 gives a scale of 0.512 and a result of 512x384. Math.max
        // keeps a very thin picture at least 1 px on each side.
        float scale = (float) sampleSize / longerSide;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The clockwise rotation in degrees that the picture's EXIF orientation asks for: 0, 90, 180
     * or 270.
     */
    public static int getRotation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // getRotationDegrees maps the EXIF orientation tag to degrees, and gives 0 when the
            // tag is absent.
            return new ExifInterface(in).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
