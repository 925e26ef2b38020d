/*
 * Supplies a ViewPager with one QuestionWebView page per question. setQuestions stores the list,
 * the answer-visibility flag and a header TextView, and getCount reports the list size.
 * instantiateItem builds a new page that loads the question at its index. Pages are never reused:
 * destroyItem calls cancelLoad on a page before removing it from the container.
 */
package exam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.model3.Question;
import web.QuestionWebView;

public class ExamPagerAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * Starts as an empty list, so getCount returns 0 until setQuestions is called.
     */
    List<Question> questions;
    TextView headerView;
    boolean showAnswers;

    public ExamPagerAdapter(Context mContext) {
        this.mContext = mContext;
        questions = new ArrayList<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only QuestionWebView pages get cancelLoad before the view is detached below.
        if (object != null && object instanceof QuestionWebView) {
            QuestionWebView questionWebView = ((QuestionWebView) object);
            questionWebView.cancelLoad();
        }
        container.removeView((QuestionWebView) object);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so data passed
     * through setQuestions is shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        QuestionWebView questionWebView = new QuestionWebView(mContext);
        // Loads the page by index using the current showAnswers and header. Both must be set
        // through setQuestions before pages are created.
        questionWebView.loadQuestion(position, showAnswers, headerView);
        ((ViewPager) collection).addView(questionWebView);
        return questionWebView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object returned by instantiateItem is the view itself, so comparing identity
        // is enough.
        return view == object;
    }

    /**
     * Keeps the caller's list by reference, without copying it. The flag and header only reach
     * pages created after this call.
     */
    public void setQuestions(List<Question> questions, boolean showAnswers, TextView headerView){
        this.questions = questions;
        this.headerView = headerView;
        this.showAnswers = showAnswers;
    }
}
