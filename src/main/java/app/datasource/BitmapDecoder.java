/*
 * Decodes image bytes into a Bitmap and applies the rotation recorded in the same bytes' EXIF
 * data, returning a rotated copy when that rotation is not zero.
 */
package app.datasource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import androidx.media3.common.ParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecoder {

    public static Bitmap decodeRotated(byte[] data, int length, BitmapFactory.Options options)
        throws IOException {
      Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);
      // A null result from the decoder becomes a ParserException for malformed data.
      if (bitmap == null) {
        throw ParserException.createForMalformedContainer("Could not decode image data", new IllegalStateException());
      }

      int orientation;
      // EXIF is read from the whole array, not just the first length bytes used for decoding.
      try (InputStream inputStream = new ByteArrayInputStream(data)) {
        ExifInterface exif = new ExifInterface(inputStream);
        orientation = exif.getRotationDegrees();
      }
      // For example, 90 degrees yields a new bitmap with width and height swapped; 0 returns the
      // decoded bitmap unchanged.
      if (orientation != 0) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(
            bitmap, /* x= */ 0, /* y= */ 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
            /* filter= */ false);
      }

      return bitmap;
    }
}
