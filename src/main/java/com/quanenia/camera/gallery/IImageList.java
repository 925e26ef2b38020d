/*
 * Declares an indexed collection of images with lookup by position, image or Uri, removal, a
 * bucket id map, and a close call.
 */
package com.quanenia.camera.gallery;

import android.net.Uri;

import java.util.HashMap;

public interface IImageList {

    int getCount();
    IImage getImageAt(int i);
    boolean isEmpty();
    public HashMap<String, String> getBucketIds();

    void close();
    int getImageIndex(IImage image);
    boolean removeImage(IImage image);
    boolean removeImageAt(int i);
    IImage getImageForUri(Uri uri);
}
