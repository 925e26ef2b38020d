/*
 * Read-only view of a lesson plan's code, description, names and its IsEoc flag.
 */
package com.quanenia.mtdatamodellib.interfaces;

public interface ILessonPlan {

    String getLessonPlanCode();

    String getLessonPlanDesc();

    String getLessonPlanName();

    String getLessonPlanDisplayName();

    boolean IsEoc();


}
