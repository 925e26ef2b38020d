/*
 * Lists three record operations, each of which prints as its lowercase text instead of its
 * constant name.
 */
package com.quanenia.mtdatamodellib.enums;

public enum Mode {
    NEW("new"),
    UPDATE("update"),
    DELETE("delete");

    private String mText;

    Mode(String text) {
        this.mText = text;
    }

    @Override
    public String toString() {
        return this.mText;
    }
}
