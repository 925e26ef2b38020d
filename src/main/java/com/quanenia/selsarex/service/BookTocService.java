package com.quanenia.selsarex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Refreshes one book's table of contents (extras "id", the book's row id, and "bookWebId") through
 * BookTocServiceHandler, then stops. A new start for a book cancels the sync still running.
 */
public class BookTocService extends Service {
    private BookTocServiceHandler mHandler;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (mHandler != null) {
            mHandler.cancelTocSync();
        }
        mHandler = new BookTocServiceHandler(this, intent.getIntExtra("id", 0), intent.getStringExtra("bookWebId"),
                new BookTocServiceHandler.BookTocFinishListener() {
                    @Override
                    public void onFinish() {
                        stopSelf(startId);
                    }
                });
        mHandler.startTocSync();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
