package com.quanenia.camera.interfaces;

import java.util.Map;

/**
 * Interface called to notify status of image uploaded to server
 */
public interface ProfilePicStatus {

    /**
     * isSuccess is the outcome of one upload; countKey accompanies it.
     */
    void profilePicUploadStatus(boolean isSuccess, Map.Entry<String, Integer> countKey);
}
