/*
 * Holds two Gson-exposed lists, qdet of TestPaper and tdet of Question, each starting empty.
 */
package app.model3;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class PaperQuestionBundle
{
    @Expose private List<TestPaper> qdet = new ArrayList<TestPaper>();
    @Expose private List<Question> tdet = new ArrayList<Question>();
}
