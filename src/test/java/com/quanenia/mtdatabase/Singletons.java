package com.quanenia.mtdatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Forgets the process-wide database singletons, which keep the Context of an earlier test. */
final class Singletons {

    private static final String[] HOLDERS = {
            "com.quanenia.mtdatabase.Controller.DatabaseController",
            "com.quanenia.mtdatabase.manager.CourseDBManager",
            "com.quanenia.mtdatabase.manager.StudentDBManager",
            "app.data.DatabaseController",
            "app.data.AssessmentDatabaseController",
            "app.database.LocalDataStore",
            "app.database.StudentDataManager",
            "app.database.DynamicTestDatabase",
    };

    static void reset() throws Exception {
        for (String name : HOLDERS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType().isAssignableFrom(c)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
