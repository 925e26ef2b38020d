/*
 * Keeps one process-wide controller holding the Android Context from the first getInstance call,
 * and hands that context to the student and course manager factories along with the database name
 * and, for courses, the force-initialise flag.
 */
package com.quanenia.mtdatabase.Controller;

import android.content.Context;

import com.quanenia.mtdatabase.interfaces.ICourseDb;
import com.quanenia.mtdatabase.interfaces.IStudentDb;
import com.quanenia.mtdatabase.manager.CourseDBManager;
import com.quanenia.mtdatabase.manager.StudentDBManager;

public class DatabaseController {

    Context mContext;
    private static DatabaseController mDatabaseController=null;
    private DatabaseController(Context pContext){
        this.mContext=pContext;
    }
    /**
     * Synchronized so that concurrent first calls build only one instance; the context passed on
     * any later call is not used.
     */
    public static synchronized  DatabaseController getInstance(Context pContext){
       if(mDatabaseController==null) {
           mDatabaseController=new DatabaseController(pContext);
       }
        return mDatabaseController;
    }

    public IStudentDb getStudentDBManager(String pDatabaseName){
        return StudentDBManager.getInstance(mContext,pDatabaseName);

    }

    public ICourseDb getCourseDBManager(String pStudentDatabaseName,boolean pIsForceFullInitialise){
        return CourseDBManager.getInstance(mContext,pStudentDatabaseName,pIsForceFullInitialise);
    }

}
