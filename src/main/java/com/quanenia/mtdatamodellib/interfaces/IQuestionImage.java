/*
 * Ties a question code to an image name and the image's data URI.
 */
package com.quanenia.mtdatamodellib.interfaces;

public interface IQuestionImage {
    public String getQuestionCode();
    public String getQuestionImageName();
    public String getQuestionImageDataUri();
}
