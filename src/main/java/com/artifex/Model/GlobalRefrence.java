/*
 * Holds one process-wide set of book settings: database name and path, book folder, a shared
 * AlertDialog, a scale and a resource-available flag.
 */
package com.artifex.Model;

import android.app.AlertDialog;

public class GlobalRefrence {
    private static GlobalRefrence globalRefrence;
    /**
     * Starts as true and stays true until setResourceAvalable(false) is called.
     */
    private boolean mIsResourceAvalable = true;
    private String dbName;
    private String bookFolderpath;
    private AlertDialog dialog;
    /**
     * Reads 0.0f until setScale is called.
     */
    private float mScale;
    private String mBookDBPath;


    private GlobalRefrence() {
    }


    /**
     * Creates the instance on the first call and returns the same instance after that. The check
     * and the assignment are not synchronized.
     */
    public static GlobalRefrence getInstance() {

        if (globalRefrence == null) {
            globalRefrence = new GlobalRefrence();
        }
        return globalRefrence;
    }


    public String getDbName() {
        return dbName;
    }


    public void setDbName(String dbName) {
        this.dbName = dbName;
    }


    public String getBookFolderpath() {
        return bookFolderpath;
    }


    public void setBookFolderpath(String bookFolderpath) {
        this.bookFolderpath = bookFolderpath;
    }


    public AlertDialog getDialog() {
        return dialog;
    }


    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }


    public boolean IsResourceAvalable() {
        return mIsResourceAvalable;
    }


    public void setResourceAvalable(boolean mIsResourceAvalable) {
        this.mIsResourceAvalable = mIsResourceAvalable;
    }


    public void setScale(float scale) {
        mScale = scale;
    }


    public float getScale() {
        return mScale;
    }


    public String getmBookDBPath() {
        return mBookDBPath;
    }


    public void setmBookDBPath(String mBookDBPath) {
        this.mBookDBPath = mBookDBPath;
    }

}
