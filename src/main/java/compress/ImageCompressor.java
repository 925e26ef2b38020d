/*
 * Wraps one id.zelory Compressor. The Builder creates it from a Context and forwards each setting
 * to it. build hands that same instance to ImageCompressor, whose compressToFile delegates the
 * work and rethrows any IOException unchecked.
 */
package compress;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import id.zelory.compressor.Compressor;

/**
 * Builder-style image compressor the answer-sheet screen calls; hands the work on to
 * id.zelory.compressor.Compressor.
 */
public class ImageCompressor {

    private final Compressor compressor;

    private ImageCompressor(Compressor compressor) {
        this.compressor = compressor;
    }

    public File compressToFile(File file) {
        try {
            return compressor.compressToFile(file);
        } catch (IOException e) {
            // Callers need not catch a checked exception; the original IOException stays available
            // from getCause.
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        /**
         * The builder keeps this compressor after build, so settings changed on the builder later
         * also reach any ImageCompressor already built from it.
         */
        private final Compressor compressor;

        public Builder(Context context) {
            compressor = new Compressor(context);
        }

        public Builder setMaxWidth(float maxWidth) {
            // The cast drops the fraction, so 1280.9 becomes 1280.
            compressor.setMaxWidth((int) maxWidth);
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            compressor.setMaxHeight((int) maxHeight);
            return this;
        }

        public Builder setQuality(int quality) {
            compressor.setQuality(quality);
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            compressor.setCompressFormat(format);
            return this;
        }

        public Builder setDestinationDirectoryPath(String path) {
            compressor.setDestinationDirectoryPath(path);
            return this;
        }

        public ImageCompressor build() {
            return new ImageCompressor(compressor);
        }
    }
}
