package com.quanenia.mtdatabase.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quanenia.mtdatabase.dbhandler.CourseDBHandler;
import com.quanenia.mtdatabase.interfaces.ICourseDb;
import java.util.concurrent.atomic.AtomicInteger;

public class CourseDBManager implements ICourseDb{
    
    private static CourseDBManager mCourseManagerInstance;
    
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase = null ; 
    private CourseDBHandler mCourseDBHandler;
    Context mContext;
    
    private final int DATABASE_OPEN_MODE_WRITABLE = 1;
    private final int DATABASE_OPEN_MODE_READABLE = 2;


    final boolean LOG_ENABLED = false;

    private CourseDBManager(Context context,String dbName){
        mContext = context;
        mCourseDBHandler = new CourseDBHandler(context, dbName);

    }
    
    /**
     * @param context
     * @return instance of CourseDBManager after initialising instance of CourseDBManager
     */
    public synchronized static CourseDBManager getInstance(Context context,String dbName,boolean isForcefullReinitialize){
        // A forced reinitialise builds a new manager with its own counter and handler, while
        // callers holding the old one keep using it.
        if(isForcefullReinitialize){
            mCourseManagerInstance = new CourseDBManager(context,dbName);
            return mCourseManagerInstance;
            
        }else{
            // Once an instance exists, the context and dbName of later calls are ignored.
            if(null == mCourseManagerInstance){
                mCourseManagerInstance = new CourseDBManager(context,dbName);
            }
            
            return mCourseManagerInstance;
        }
        
    }
    
    /**
     * @param openMode
     * @return the shared SQLiteDatabase, opened on the first request
     * DATABASE_OPEN_MODE_READABLE to open the database in read only mode
     * DATABASE_OPEN_MODE_WRITABLE to open the database in writeable mode
     */
    public synchronized SQLiteDatabase getDatabase(int openMode) {
        // Only the first request after the count reaches zero opens the database, so later
        // callers' openMode is ignored until every user has called closeDatabase.
        if(mOpenCounter.incrementAndGet() == 1){
            switch (openMode) {
            case DATABASE_OPEN_MODE_WRITABLE:
                mDatabase = mCourseDBHandler.getWritableDatabase();
                break;

            case DATABASE_OPEN_MODE_READABLE:
                mDatabase = mCourseDBHandler.getReadableDatabase();
                break;

            default:
                break;
            }
        
        }
        return mDatabase;
    }
    
    
    public boolean isOpen(){
        return mDatabase!=null && mDatabase.isOpen();
    }
    
    /**
     * To close the database once the last user releases it
     */
    public synchronized void closeDatabase() {
        // Each getDatabase call must be paired with one closeDatabase. The connection closes only
        // when the last holder releases it.
        if(mOpenCounter.decrementAndGet() == 0){
            mDatabase.close();
        }
    }
}
