package app.resources;

import android.os.Bundle;

import java.util.ArrayList;

import app.model3.Question;

/**
 * Holds the questions of the test on screen, shared by the test screen, its question pager and
 * grid, and the extras of the dynamic test being taken. One instance for the app.
 */
public class SessionHolder {
    private static SessionHolder instance;
    private ArrayList<Question> questionList;
    private Bundle bundle;

    public static synchronized SessionHolder getInstance() {
        if (instance == null)
            instance = new SessionHolder();
        return instance;
    }

    public ArrayList<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<Question> questionList) {
        this.questionList = questionList;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
