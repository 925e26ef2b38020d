/*
 * Decodes image files and streams into Android bitmaps scaled to a target box, and resizes, crops
 * or rotates bitmaps already in memory. Each fit-specific getter routes to one of two decodeBitmap
 * methods. Each first reads only the image header to pick a sample size, then decodes at that
 * reduced size and hands the result to resizeFitIn, resizeFitOut or resizeCrop, chosen by a
 * fit-type constant. The path-based decoder tries a converted asset file before the plain path.
 * The class keeps no state, and the caller owns every bitmap returned.
 */
package bookreader.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import bookreader.encryption.ConversionUtils;
import bookreader.notifier.GlobalDataManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {
    /**
     * Fit-type selectors passed to decodeBitmap: crop fills the box exactly and trims the
     * overflow, fit-in keeps the whole image inside the box, and fit-out scales so the image
     * covers the box.
     */
    private static final int KFitCrop = 0;
    private static final int KFitIn = 1;
    private static final int KFitOut = 2;

    /**
     * Null-safe and repeatable: a bitmap that is null or already recycled is left alone.
     */
    public static void recycle(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * Reads only the header (inJustDecodeBounds), so no pixel memory is allocated, but the read
     * consumes bytes from the stream and a later decode must rewind it. Returns null for a null
     * stream or when either reported dimension is zero, which is how a failed header decode shows
     * up.
     */
    public static Size getImageSize(InputStream is) {
        Size dstSize = null;
        if (is != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            if (opts.outWidth * opts.outHeight != 0) {
                dstSize = new Size(opts.outWidth, opts.outHeight);
            }
        }
        return dstSize;
    }

    /**
     * Opens the file, reads its dimensions and closes it. Returns null if the file cannot be
     * opened or is not a readable image, and ignores a failure to close.
     */
    public static Size getImageSize(String imgPath) {
        InputStream is = getInputStream(imgPath);
        Size size = getImageSize(is);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return size;
    }

    /**
     * Center-cropped decode in ARGB_4444, which uses two bytes per pixel instead of the four of
     * ARGB_8888.
     */
    public static Bitmap getLogoBitmap(Context _context, String imgPath, int dst_width, int dst_height) {
        return decodeBitmap(_context, imgPath, dst_width, dst_height, Bitmap.Config.ARGB_4444, KFitCrop);
    }

    public static Bitmap getFitCropBitmap(Context _context, String imgPath, int dst_width, int dst_height,
                                          Bitmap.Config config) {
        return decodeBitmap(_context, imgPath, dst_width, dst_height, config, KFitCrop);
    }

    public static Bitmap getFitInBitmap(Context _context, String imgPath, int dst_width, int dst_height,
                                        Bitmap.Config config) {
        return decodeBitmap(_context, imgPath, dst_width, dst_height, config, KFitIn);
    }

    public static Bitmap getFitOutBitmap(Context _context, String imgPath, int dst_width, int dst_height,
                                         Bitmap.Config config) {
        return decodeBitmap(_context, imgPath, dst_width, dst_height, config, KFitOut);
    }

    public static Bitmap getFitCropBitmap(InputStream is, int dst_width, int dst_height, Bitmap.Config config) {
        return decodeBitmap(is, dst_width, dst_height, config, KFitCrop);
    }

    public static Bitmap getFitInBitmap(InputStream is, int dst_width, int dst_height, Bitmap.Config config) {
        return decodeBitmap(is, dst_width, dst_height, config, KFitIn);
    }

    public static Bitmap getFitOutBitmap(InputStream is, int dst_width, int dst_height, Bitmap.Config config) {
        return decodeBitmap(is, dst_width, dst_height, config, KFitOut);
    }

    /**
     * Scales the largest centered region that has the target aspect ratio to exactly dst_width by
     * dst_height. Example: 400x300 into 100x100 gives 400*100 > 100*300, so the crop is 300x300 at
     * x=50, y=0, scaled by 1/3. Returns null for a null source or a non-positive target, and never
     * recycles the source.
     */
    public static Bitmap resizeCrop(Bitmap src_bitmap, int dst_width, int dst_height) {
        Bitmap dst_bitmap = null;
        if (src_bitmap != null && dst_height > 0 && dst_width > 0) {
            int src_width = src_bitmap.getWidth();
            int src_height = src_bitmap.getHeight();
            int cropWidth, cropHeight;
            // Cross-multiplied comparison of src_width/src_height against dst_width/dst_height,
            // which avoids float division; the relatively wider side is the one trimmed.
            if (src_width * dst_height > dst_width * src_height) {
                cropWidth = src_height * dst_width / dst_height;
                cropHeight = src_height;
            } else {
                cropWidth = src_width;
                cropHeight = src_width * dst_height / dst_width;
            }
            int x = (src_width - cropWidth) / 2;
            int y = (src_height - cropHeight) / 2;
            float scaleW = dst_width * 1.0f / cropWidth;
            float scaleH = dst_height * 1.0f / cropHeight;
            Matrix m = new Matrix();
            m.setScale(scaleW, scaleH);
            dst_bitmap = Bitmap.createBitmap(src_bitmap, x, y, cropWidth, cropHeight, m, true);
        }
        return dst_bitmap;
    }

    /**
     * Resize the bitmap to Image Fit In scale
     */
    public static Bitmap resizeFitIn(Bitmap src_bitmap, int dst_width, int dst_height) {
        Bitmap dst_bitmap = null;
        if (src_bitmap != null && dst_height > 0 && dst_width > 0) {
            int src_width = src_bitmap.getWidth();
            int src_height = src_bitmap.getHeight();
            int width, height;
            // Scales by the smaller of the two ratios, so one side equals the target and the other
            // is at most it. Example: 400x300 into 200x200 gives 80000 < 60000 false, so the
            // result is 200x150.
            if (src_width * dst_height < dst_width * src_height) {
                width = src_width * dst_height / src_height;
                height = dst_height;
            } else {
                width = dst_width;
                height = src_height * dst_width / src_width;
            }
            dst_bitmap = Bitmap.createScaledBitmap(src_bitmap, width, height, true);
        }
        return dst_bitmap;
    }

    /**
     * Resize the bitmap to Image Fit Out scale
     */
    public static Bitmap resizeFitOut(Bitmap src_bitmap, int dst_width, int dst_height) {
        Bitmap dst_bitmap = null;
        if (src_bitmap != null && dst_height > 0 && dst_width > 0) {
            int src_width = src_bitmap.getWidth();
            int src_height = src_bitmap.getHeight();
            int width, height;
            // Scales by the larger ratio, so both sides reach at least the target. Example:
            // 400x300 into 200x200 gives 80000 > 60000, so width is 400*200/300 = 266 after
            // integer division and height is 200.
            if (src_width * dst_height > dst_width * src_height) {
                width = src_width * dst_height / src_height;
                height = dst_height;
            } else {
                width = dst_width;
                height = src_height * dst_width / src_width;
            }
            dst_bitmap = Bitmap.createScaledBitmap(src_bitmap, width, height, true);
        }
        return dst_bitmap;
    }

    /**
     * Rotates the whole bitmap by the given degrees. createBitmap with a rotation matrix sizes the
     * new bitmap to the rotated bounds, so a 90-degree turn swaps width and height. The source is
     * not recycled.
     */
    public static Bitmap rotate(Bitmap src_bitmap, float degrees) {
        Bitmap dst_bitmap = null;
        if (src_bitmap == null) {
            return null;
        } else {
            int width = src_bitmap.getWidth();
            int height = src_bitmap.getHeight();
            int x = 0;
            int y = 0;

            Matrix m = new Matrix();
            m.setRotate(degrees);
            dst_bitmap = Bitmap.createBitmap(src_bitmap, x, y, width, height, m, true);
        }
        return dst_bitmap;
    }

    /**
     * Picks an inSampleSize from the header of the file at imgPath, not from the converted asset
     * that decodeBitmap may read later. It divides by the axis whose source-to-target ratio is
     * smaller, so both decoded sides stay at least the target. Example: 2000x1000 into 500x500
     * compares 1,000,000 < 500,000, which is false, so the sample is 1000/500 = 2. Returns null
     * when the header cannot be read.
     */
    private static final BitmapFactory.Options createOptions(String imgPath, int dst_width, int dst_height) {
        Size src_size = getImageSize(imgPath);
        BitmapFactory.Options opts = null;
        if (src_size == null) {
            return null;
        } else {
            opts = new BitmapFactory.Options();
            if (src_size.width * dst_height < src_size.height * dst_width) {
                opts.inSampleSize = src_size.width / dst_width;
            } else {
                opts.inSampleSize = src_size.height / dst_height;
            }
        }
        return opts;
    }

    /**
     * Same rule as the path variant, applied to a stream. The header read consumes the stream,
     * which is why the caller marks it first.
     */
    private static final BitmapFactory.Options createOptions(InputStream is, int dst_width, int dst_height) {
        Size src_size = getImageSize(is);
        BitmapFactory.Options opts = null;
        if (src_size == null) {
            return null;
        } else {
            opts = new BitmapFactory.Options();
            if (src_size.width * dst_height < src_size.height * dst_width) {
                opts.inSampleSize = src_size.width / dst_width;
            } else {
                opts.inSampleSize = src_size.height / dst_height;
            }
        }
        return opts;
    }

    /**
     * Decodes in two passes over the same marked stream, header then pixels. A null stream returns
     * null because createOptions gets no size.
     */
    private static Bitmap decodeBitmap(InputStream is, int dst_width, int dst_height, Bitmap.Config config, int fitType) {
        Bitmap src_bitmap = null;
        Bitmap dst_bitmap = null;
        // The header pass reads the stream, so it is marked here and rewound before the decode.
        if (is != null) {
            is = is.markSupported() ? is : new BufferedInputStream(is);
            // Integer.MAX_VALUE as the read limit keeps the mark valid however many bytes the
            // header pass consumes, at the cost of buffering them all.
            is.mark(Integer.MAX_VALUE);
        }
        BitmapFactory.Options opts = createOptions(is, dst_width, dst_height);
        if (opts == null) {
            return null;
        } else {
            opts.inPreferredConfig = config;
            // Asks for a garbage collection before decoding when the target area exceeds 1024*1024
            // pixels, for example a 1200x1000 target.
            if (dst_width * dst_height > 1024 * 1024) {
                System.gc();
            }
        }
        try {
            // Rewinds to the mark so the pixel decode starts at the first byte. If the mark was
            // lost, nothing is decoded and null is returned.
            is.reset();
        } catch (IOException e) {
            return null;
        }
        src_bitmap = BitmapFactory.decodeStream(is, null, opts);
        if (src_bitmap != null) {
            // The full-size decode is recycled after resizing, unless the resize returned it
            // unchanged, so only the resized bitmap is returned and the caller owns it. An unknown
            // fitType returns null.
            if (fitType == KFitIn) {
                dst_bitmap = resizeFitIn(src_bitmap, dst_width, dst_height);
            } else if (fitType == KFitOut) {
                dst_bitmap = resizeFitOut(src_bitmap, dst_width, dst_height);
            } else if (fitType == KFitCrop) {
                dst_bitmap = resizeCrop(src_bitmap, dst_width, dst_height);
            }
            if (dst_bitmap != src_bitmap) {
                src_bitmap.recycle();
            }
        }
        return dst_bitmap;
    }

    /**
     * Reads the sample size from imgPath, then decodes the file returned by
     * ConversionUtils.getAssetFromPath, keyed by the current book's ISBN joined to the image's
     * file name. Any exception from that lookup, the cast, or a null result falls back to decoding
     * imgPath directly with the same options.
     */
    private static Bitmap decodeBitmap(Context context, String imgPath, int dst_width, int dst_height,
                                       Bitmap.Config config, int fitType) {
        Bitmap src_bitmap = null;
        Bitmap dst_bitmap = null;
        BitmapFactory.Options opts = createOptions(imgPath, dst_width, dst_height);
        if (opts == null) {
            return null;
        } else {
            opts.inPreferredConfig = config;
            if (dst_width * dst_height > 1024 * 1024) {
                System.gc();
            }
        }
        // Try the decrypted asset first, fall back to the plain file
        try {
            File file = (File) ConversionUtils.getAssetFromPath(context, imgPath,
                    4, GlobalDataManager.getInstance().getLocalBookData().getmISBN()
                            + new File(imgPath).getName());
            src_bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        } catch (Exception e) {
            src_bitmap = BitmapFactory.decodeFile(imgPath, opts);
        }
        if (src_bitmap != null) {
            if (fitType == KFitIn) {
                dst_bitmap = resizeFitIn(src_bitmap, dst_width, dst_height);
            } else if (fitType == KFitOut) {
                dst_bitmap = resizeFitOut(src_bitmap, dst_width, dst_height);
            } else if (fitType == KFitCrop) {
                dst_bitmap = resizeCrop(src_bitmap, dst_width, dst_height);
            }
            if (dst_bitmap != src_bitmap) {
                src_bitmap.recycle();
            }
        }
        return dst_bitmap;
    }

    /**
     * Decodes at full size with no sampling or resizing. Returns null when the path is null, names
     * no existing file, or fails to decode.
     */
    public static Bitmap decodeFile(String path, Bitmap.Config bitmapConfig) {
        Bitmap bitmap = null;
        if (exists(path)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = bitmapConfig;
            bitmap = BitmapFactory.decodeFile(path, opts);
        }
        return bitmap;
    }

    public static final boolean exists(String fileName) {
        return (fileName != null) ? new File(fileName).exists() : false;
    }

    /**
     * Mutable width and height pair in pixels, as read from an image header.
     */
    public static class Size {
        public Size(int w, int h) {
            width = w;
            height = h;
        }

        public int width;
        public int height;
    }

    /**
     * Returns null and prints the stack trace when the file cannot be opened, including for a null
     * path. The caller must close the returned stream.
     */
    public static InputStream getInputStream(String path) {
        InputStream is = null;
        try {
            is = new FileInputStream(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }
}
