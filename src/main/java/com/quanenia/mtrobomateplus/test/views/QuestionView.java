/*
 * Renders one test question, picked by index from the shared MTGlobalDataManager question list, as
 * generated HTML in this WebView: either an answer form or a read-only solution page.
 * setUpTestData starts a background task that builds the page with loadData or
 * loadTestSolutionData. Each of these picks a per-type builder for the answer area. Scripts in the
 * page call back through the bridge registered as "Android". Its methods write the user's choice
 * into that same question object, and the popup-driven types then call setUpTestData again to
 * redraw with the saved answer. mPosition and mTvNext are shared by the task and the bridge.
 */
package com.quanenia.mtrobomateplus.test.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.dynamicGrid.DynamicGridView;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager;
import com.quanenia.mtrobomateplus.test.adapters.TestReorderGridAdapter;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view is reused across questions. Each setUpTestData call replaces the page and the position.
 * The JavaScript bridge object is created once, in initView, and reads mPosition whenever one of
 * its methods runs, so every callback acts on whichever question was set most recently.
 */
public class QuestionView extends WebView {


    /**
     * Context given at construction. It is used for screen-type checks and is passed to the
     * bridge, which uses it for dialogs, popups and toasts.
     */
    Context mContext;
    /**
     * Index into MTGlobalDataManager's question list of the question on display. The background
     * task and every bridge method read it at call time rather than capturing it. Changing it
     * while a render or popup is in progress therefore changes which question they read and write.
     */
    private int mPosition;
    /**
     * Next-navigation view supplied by the caller. This class only enables or disables it, dims it
     * (alpha 0.5 when disabled, 1 when enabled), and uses it as the anchor for the reorder and
     * match popups.
     */
    TextView mTvNext;
    /**
     * Most recent render task. It is kept so that a newer setUpTestData call can cancel it while
     * it is still pending or running.
     */
    private TestDisplayTask mTestDisplayTask;
    final Handler myHandler = new Handler();

    /**
     * This constructor and the next one both run initView, which installs the WebView settings and
     * the JavaScript bridge before any page is loaded.
     */
    public QuestionView(Context context) {
        super(context);
        initView(context);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * mContext is stored before setProperties runs, because the bridge object created there is
     * given mContext.
     */
    private void initView(Context context) {
        mContext = context;
        setProperties(this);
    }

    /**
     * Configures the view so that generated pages can run scripts, load bundled assets and call
     * back into Java.
     */
    @SuppressLint("JavascriptInterface")
    private void setProperties(WebView webView) {
        WebSettings webViewSettings = webView.getSettings();
        // JavaScript is required. The page scripts fade content in, run MathJax, and forward every
        // answer input to the bridge.
        webViewSettings.setJavaScriptEnabled(true);
        // Registers the bridge under the name "Android". The generated scripts call
        // Android.getUserOption, getCheckBoxSelectedOption, showFIBPopup, showOrderOption and
        // showMatchColumn by these names, so renaming either side silently stops answers from
        // being recorded.
        webView.addJavascriptInterface(new IUserSelectedAnswerInterface(mContext), "Android");
        webViewSettings.setLoadWithOverviewMode(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // Scripts in pages loaded from file URLs may not read other file URLs or other origins.
        // General file and content access stay enabled below, so asset links and the stored HTML
        // file can still load.
        webViewSettings.setAllowFileAccessFromFileURLs(false);
        webViewSettings.setAllowUniversalAccessFromFileURLs(false);
        webViewSettings.setAllowContentAccess(true);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setPluginState(WebSettings.PluginState.ON);
        webViewSettings.getJavaScriptCanOpenWindowsAutomatically();
        webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Default caching plus DOM storage, database and app-cache support are turned on for the
        // page scripts.
        webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webViewSettings.setLoadsImagesAutomatically(true);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setAppCacheEnabled(true);
        // The builders produce UTF-8 text, which matches the encoding passed to
        // loadDataWithBaseURL and the meta tag in loadData.
        webViewSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Shows the question at position. isTest true builds the answer form and false the solution
     * page. The position and Next view are stored first because the task and later bridge calls
     * read these fields. The FIB, order and match popups call this again after saving, always with
     * isTest true, to redraw the form with the new answer.
     */
    public void setUpTestData(int position, boolean isTest, TextView tvNext) {

        mPosition = position;
        mTvNext = tvNext;
        // A render that is still pending or running is cancelled with interruption. AsyncTask then
        // skips onPostExecute for it, so its HTML is never loaded over the newer page. A finished
        // task is simply replaced.
        if (mTestDisplayTask != null && mTestDisplayTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTestDisplayTask.cancel(true);
            mTestDisplayTask = null;
        }
        // execute uses AsyncTask's default serial executor, so renders run one at a time in call
        // order.
        mTestDisplayTask = new TestDisplayTask(isTest);
        mTestDisplayTask.execute();
    }

    /**
     * Builds the page HTML off the UI thread, writes a copy to a file, then loads the page into
     * this view on the UI thread.
     */
    private class TestDisplayTask extends AsyncTask<Void, Void, String> {

        /**
         * Mode chosen when the task is built: the answer form when true, the solution page when
         * false.
         */
        boolean mIsTest;
        /**
         * Set to true only on non-mobile screens, checked once in the constructor. loadData uses
         * it to wrap the question text in an h3.
         */
        boolean isTablet;

        public TestDisplayTask(boolean isTest) {
            this.mIsTest = isTest;
            if (!Utility.IsScreenTypeMobile(mContext))
                isTablet = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The question is looked up in the global list at mPosition when this runs, not when
            // the task was created. Both builders only read the question and resources.
            String strData = mIsTest ? loadData(MTGlobalDataManager.getInstance().getQuestionList().get(mPosition), isTablet) : loadTestSolutionData(MTGlobalDataManager.getInstance().getQuestionList().get(mPosition));
            // Saves the HTML under the question code plus ".html"; for example, code Q17 gives
            // Q17.html. The pre-Lollipop branch of onPostExecute loads a file with that same name.
            Utility.createTestHtmlFile(mContext, strData, MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getQuestionCode() + ".html");
            return strData;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                loadUrl("file:///" + Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TEST" + File.separator + MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getQuestionCode() + ".html");
            } else {
                loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
            }

            // In answer mode on phones, Next starts disabled and dimmed while the question has no
            // saved answer; getUserOption enables it again later. When an answer is already saved,
            // the button is left in whatever state the caller set.
            if (mIsTest) {
                if (Utility.IsScreenTypeMobile(mContext)) {
                    if (Utility.IsScreenTypeMobile(mContext))
                        if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getSelectedOptionNo())) {
                            mTvNext.setEnabled(false);
                            mTvNext.setAlpha(0.5f);
                        }
                }
            }

        }
    }

    /**
     * Builds the answer page. The head holds stylesheets, optional font faces, MathJax and jQuery,
     * plus a script that fades in div1–div7 and forwards input events to the bridge. The body is a
     * form with the instructions, paragraph, question and the type-specific answer area. Every
     * text getter used in the checks is called with toLowerCase or contains, so each must return a
     * non-null string.
     */
    private String loadData(QuestionVo question, boolean isTablet) {
        StringBuilder html = new StringBuilder();

        html.append("<!DOCTYPE html>");
        html.append("<html>");
        html.append("<head>");
        // Declares UTF-8 so that the file copy loaded below Lollipop decodes the same way as the
        // string load.
        html.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template.css\" type=\"text/css\" />");
        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />");
        // Bootstrap provides the col-md-*, col-sm-*, col-lg-* and col-xs-* grid classes used by
        // the match-column rows.
        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/bootstrap.min.css\"/>");

        // Every text field, including both match-column fields, is searched case-insensitively for
        // either of two font-family names. A hit in any one field adds the extra font faces.
        // Example: a single option holding a span styled with one of those families, in any letter
        // case, selects this branch.
        if (question.getInstructions().toLowerCase().contains("akrutidevnatraj")
                || question.getInstructions().toLowerCase().contains("akruti_marathi") || question.getParagraphText().toLowerCase().contains("akrutidevnatraj") || question.getParagraphText().toLowerCase().contains("akruti_marathi")
                || question.getQuestionText().toLowerCase().contains("akruti_marathi") || question.getQuestionText().toLowerCase().contains("akrutidevnatraj") || question.getOption1().toLowerCase().contains("akrutidevnatraj")
                || question.getOption1().toLowerCase().contains("akruti_marathi")
                || question.getOption2().toLowerCase().contains("akrutidevnatraj") || question.getOption2().toLowerCase().contains("akruti_marathi")
                || question.getOption3().toLowerCase().contains("akrutidevnatraj") || question.getOption3().toLowerCase().contains("akruti_marathi")
                || question.getOption4().toLowerCase().contains("akrutidevnatraj") || question.getOption4().toLowerCase().contains("akruti_marathi")
                || question.getOption5().toLowerCase().contains("akrutidevnatraj") || question.getOption5().toLowerCase().contains("akruti_marathi")
                || question.getOption6().toLowerCase().contains("akrutidevnatraj") || question.getOption6().toLowerCase().contains("akruti_marathi")
                || question.getMatchA().toLowerCase().contains("akrutidevnatraj") || question.getMatchA().toLowerCase().contains("akruti_marathi")
                || question.getMatchB().toLowerCase().contains("akrutidevnatraj") || question.getMatchB().toLowerCase().contains("akruti_marathi")) {

            // Each @font-face maps a family name to a TTF in the asset fonts folder, so inline
            // styles in the question text can refer to those families.
            html.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti\";\n" +
                    "src: url(\"file:///android_asset/fonts/AakritiRegular.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti_Marathi\";\n" +
                    "src: url(\"file:///android_asset/fonts/AKRUTI_L.ttf\");}\n" +
                    "@font-face {font-family:\"akrutidevnatraj\";" +
                    "src: url(\"file:///android_asset/fonts/akrutidevnatrajnormal.ttf\");}\n"
            );
            // The symbol and rupee faces are appended in both branches, so they are available on
            // every page.
            html.append(applySymbolFont());
            html.append("\n");
            html.append("</style>");
            // Akruti font questions load MathJax only when they contain $$ formulas
            if (question.getInstructions().contains("$$") || question.getParagraphText().contains("$$")
                    || question.getQuestionText().contains("$$") || question.getOption1().contains("$$")
                    || question.getOption2().contains("$$") || question.getOption3().contains("$$")
                    || question.getOption4().contains("$$") || question.getOption5().contains("$$")
                    || question.getOption6().contains("$$") || question.getMatchA().contains("$$")
                    || question.getMatchB().contains("$$")) {
                // The config treats $...$ and \\(...\\) as inline math delimiters, uses STIX web
                // fonts and hides the MathJax menu. It must come before the MathJax.js script tag
                // so that MathJax finds it when it loads.
                html.append("<script type=\"text/x-mathjax-config\">\n" +
                        "            MathJax.Hub.Config({\n" +
                        "        tex2jax: {inlineMath: [[\"$\",\"$\"],[\"\\\\(\",\"\\\\)\"]]},\n" +
                        "        webFont: \"STIX-Web\",\n" +
                        "                imageFont: null,\n" +
                        "                MathMenu: { showRenderer: false },\n" +
                        "        showMathMenu: false\n" +
                        "    });\n" +
                        "    </script>");
                // MathJax is loaded from the bundled asset copy with the TeX-AMS_HTML-full
                // configuration.
                html.append("<script type=\"text/javascript\" src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS_HTML-full\"></script>");
            }
        } else {
            // Without the extra fonts, MathJax is always configured and loaded, whether or not any
            // field contains $$.
            html.append("<script type=\"text/x-mathjax-config\">\n" +
                    "            MathJax.Hub.Config({\n" +
                    "        tex2jax: {inlineMath: [[\"$\",\"$\"],[\"\\\\(\",\"\\\\)\"]]},\n" +
                    "        webFont: \"STIX-Web\",\n" +
                    "                imageFont: null,\n" +
                    "                MathMenu: { showRenderer: false },\n" +
                    "        showMathMenu: false\n" +
                    "    });\n" +
                    "    </script>");
            html.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n"
            );
            html.append(applySymbolFont());
            html.append("\n");
            html.append("</style>");
            html.append("<script type=\"text/javascript\" src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS_HTML-full\"></script>");
        }

        // jQuery must be loaded before the inline script that follows, because that script calls
        // $(document).ready.
        html.append("<script src=\"file:///android_asset/appjs/jquery-2.2.0.min.js\"></script>");

        // When the question, options or match fields contain $$, the fade-in is slower: div1 at
        // 3000 ms, then 500 ms more per div up to div7 at 6000 ms. Otherwise div1 fades at 100 ms,
        // div2 at 500 ms, then 500 ms more per div up to 3000 ms. Instructions and paragraph are
        // not part of this check.
        if (question.getQuestionText().contains("$$") || question.getOption1().contains("$$")
                || question.getOption2().contains("$$") || question.getOption3().contains("$$")
                || question.getOption4().contains("$$") || question.getOption5().contains("$$")
                || question.getOption6().contains("$$") || question.getMatchA().contains("$$")
                || question.getMatchB().contains("$$")
                ) {
            // Single-choice and true/false radios share the class rb and the name radioName inside
            // #sampleform, so any change sends the checked value to getUserOption. The named
            // functions pass an element's value to the bridge: checkbox state, the FIB answer, the
            // order list, or the packed match-column string.
            html.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(3000);\n" +
                    "        $(\"#div2\").fadeIn(3500);\n" +
                    "        $(\"#div3\").fadeIn(4000);\n" +
                    "        $(\"#div4\").fadeIn(4500);\n" +
                    "        $(\"#div5\").fadeIn(5000);\n" +
                    "        $(\"#div6\").fadeIn(5500);\n" +
                    "        $(\"#div7\").fadeIn(6000);\n" +
                    "$('.rb').on('change', function() {\n" +
                    "Android.getUserOption($('input[name=radioName]:checked', '#sampleform').val()); \n" +
                    "});\n" +
                    "});\n" +
                    "function UpdateStudentSelection (id)\n" +
                    "{\n" +
                    "if ($(id).is(':checked'))\n" +
                    "{\n" +
                    "Android.getCheckBoxSelectedOption($(id).val(),true);\n" +
                    "}\n" +
                    "else {\n" +
                    "Android.getCheckBoxSelectedOption($(id).val(),false)\n" +
                    "}\n" +
                    "}\n" +
                    "function showFIBOption (id)\n" +
                    "{\n" +
                    "Android.showFIBPopup($(id).val());\n" +
                    "}\n" +
                    "function showOrderoption (id)\n" +
                    "{\n" +
                    "Android.showOrderOption($(id).val());\n" +
                    "}\n" +
                    "function showMatchColumn (id)\n" +
                    "{\n" +
                    "Android.showMatchColumn($(id).val());\n" +
                    "}\n" +
                    "</script>");
        } else {
            // Same script as the one above, differing only in fade timings. Both copies must be
            // changed together whenever a bridge call is added or renamed.
            html.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(100);\n" +
                    "        $(\"#div2\").fadeIn(500);\n" +
                    "        $(\"#div3\").fadeIn(1000);\n" +
                    "        $(\"#div4\").fadeIn(1500);\n" +
                    "        $(\"#div5\").fadeIn(2000);\n" +
                    "        $(\"#div6\").fadeIn(2500);\n" +
                    "        $(\"#div7\").fadeIn(3000);\n" +
                    "$('.rb').on('change', function() {\n" +
                    "Android.getUserOption($('input[name=radioName]:checked', '#sampleform').val()); \n" +
                    "});\n" +
                    "});\n" +
                    "function UpdateStudentSelection (id)\n" +
                    "{\n" +
                    "if ($(id).is(':checked'))\n" +
                    "{\n" +
                    "Android.getCheckBoxSelectedOption($(id).val(),true);\n" +
                    "}\n" +
                    "else {\n" +
                    "Android.getCheckBoxSelectedOption($(id).val(),false)\n" +
                    "}\n" +
                    "}\n"
                    +
                    "function showFIBOption (id)\n" +
                    "{\n" +
                    "Android.showFIBPopup($(id).val());\n" +
                    "}\n" +

                    "function showOrderoption (id)\n" +
                    "{\n" +
                    "Android.showOrderOption($(id).val());\n" +
                    "}\n" +
                    "function showMatchColumn (id)\n" +
                    "{\n" +
                    "Android.showMatchColumn($(id).val());\n" +
                    "}\n" +
                    "</script>"
            );
        }

        html.append("</head>");
        html.append("<body>");
        // The id sampleform is the scope the radio-change selector searches in.
        html.append("<form id='sampleform'>");
        // Instructions (div11) and paragraph (div10) are skipped when empty. They are not in the
        // fade list, so they appear at once. Font sizes are the dimension resource in pixels,
        // written as a float with no unit.
        if (!TextUtils.isEmpty(question.getInstructions()))
            html.append("<div id=\"div11\" style=\"font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";\">" + question.getInstructions() + "</div>");
        if (!TextUtils.isEmpty(question.getParagraphText()))
            html.append("<div id=\"div10\" style=\"font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";\">" + question.getParagraphText() + "</div>");
        html.append("<br>");
        // On tablets the question div is wrapped in an h3 heading.
        if (isTablet)
            html.append("<h3>");
        // div1 starts hidden and is the first element faded in by the page script.
        html.append("<div id=\"div1\" style=\"font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";display:none;\">" + question.getQuestionText() + "</div>");
        if (isTablet)
            html.append("</h3>");
        html.append("<br><br>");

        // The type string is compared with each QUESTIONTYPE constant's toString. A type that
        // matches none leaves questionList empty, so the form gets no answer area.
        String questionList = "";
        if (question.getQuestionType().equals(MTConstants.QUESTIONTYPE.SINGLECHOICE.toString())) {
            questionList = getSingleChoiceQuestionList(question);
        } else if (question.getQuestionType().equals(MTConstants.QUESTIONTYPE.BOOLEANCHOICE.toString())) {
            questionList = getBooleanChoiceQuestionList(question);
        } else if (question.getQuestionType().equals(MTConstants.QUESTIONTYPE.MULTICHOICE.toString())) {
            questionList = getMultiChoiceQuestionList(question);
        } else if (question.getQuestionType().equals(MTConstants.QUESTIONTYPE.FIB.toString())) {
            questionList = getFIBQuestionList(question);
        } else if (question.getQuestionType().equals(MTConstants.QUESTIONTYPE.ORDER.toString())) {
            questionList = getOrderQuestionList(question);
        } else if (question.getQuestionType().equals(MTConstants.QUESTIONTYPE.MATCHCOLUMN.toString())) {
            questionList = getMatchColumnQuestionList(question);
        }

        if (!questionList.isEmpty()) {
            html.append(questionList);
        }

        html.append("</form>");
        html.append("</body></html>");
        return html.toString();
    }

    /**
     * Lays out the match-column rows and a button whose value packs the row labels, the column
     * labels and the saved answer for showMatchColumn. MatchA holds JSON shaped like
     * {"Options":{"OptionItems":[{"Value":...}]}}, and MatchB is comma-separated text. An empty
     * MatchA returns an empty string.
     */
    private String getMatchColumnQuestionList(QuestionVo question) {
        // An icon label in white is placed before controls for indentation. The same markup
        // appears in the other answer-form builders.
        String strLabelTransparent = "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label>";

        StringBuilder html = new StringBuilder();
        String strMatchBValue = "";
        String strMatchAValue = "";
        if (!question.getMatchA().isEmpty()) {
            try {
                JSONObject jsonObjectMain = new JSONObject(question.getMatchA());
                JSONObject jsonObjectMainOptions = jsonObjectMain.getJSONObject("Options");
                JSONArray optionItems = jsonObjectMainOptions.getJSONArray("OptionItems");
                // Rows follow MatchB: each B item gets its own row, and a MatchA item is shown
                // beside it only while i is below the OptionItems count. Example: two option items
                // and MatchB "x,y,z" give three rows, the third with only its B label.
                // strMatchAValue then holds 2 labels and strMatchBValue holds 3.
                String[] strMatchB = question.getMatchB().split(",");
                for (int i = 0; i < strMatchB.length; i++) {
                    // Each label comes from Utility.getSelectedOptionInPQR or
                    // getSelectedOptionInABC for index i+1 and is followed by a comma, which is
                    // trimmed after the loop.
                    strMatchBValue += Utility.getSelectedOptionInPQR(i + 1) + ",";
                    if (i < optionItems.length()) {
                        strMatchAValue += Utility.getSelectedOptionInABC(i + 1) + ",";
                        String strOption = optionItems.getJSONObject(i).getString("Value");
                        html.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r1\" style =\"vertical-align:top;font-size:20px\">" + Utility.getSelectedOptionInABC(i + 1) + ". " + strOption + "</label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r2\" style =\"vertical-align:top;font-size:20px\"> ----- </label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + Utility.getSelectedOptionInPQR(i + 1) + ". " + strMatchB[i] + "</label></div></div>");
                    } else {
                        html.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + Utility.getSelectedOptionInPQR(i + 1) + ". " + strMatchB[i] + "</label></div></div>");

                    }
                }
            } catch (JSONException e) {
                // A JSON error is only logged. Rows appended before the error stay in the output.
                e.printStackTrace();
            }

            // Removes the trailing comma from both label lists.
            strMatchBValue = strMatchBValue.substring(0, strMatchBValue.length() - 1);
            strMatchAValue = strMatchAValue.substring(0, strMatchAValue.length() - 1);
            // Packs the A labels, B labels and saved answer with apostrophes between them.
            // showMatchColumn splits on the apostrophe to recover the three parts, so no label may
            // contain one. A null saved answer becomes empty.
            String queryParameter = strMatchAValue + "'" + strMatchBValue + "'" + (question.getSelectedOptionNo() == null ? "" : question.getSelectedOptionNo());
            // htmlEncode escapes the apostrophes for the attribute, and the browser decodes them
            // again when the script reads val(). The space after the value keeps a third segment
            // after the split, so showMatchColumn's strArrValue[2] exists even with no saved
            // answer. That segment is a single space and matches no checkbox.
            String strOption1 = "<br><div id=\"div8\">" + strLabelTransparent + "<button  class=\"css-submit\" type='button' value=\"" + TextUtils.htmlEncode(queryParameter.trim()) + " \" onclick=\"showMatchColumn(this);\">Arrange Columns</button>";

            // With a saved answer, the button reads Change Columns and the answer is shown below
            // it. Here the third segment is the answer itself, so the split still yields three
            // parts.
            if (!TextUtils.isEmpty(question.getSelectedOptionNo())) {
                strOption1 = "<br><div id=\"div8\">" + strLabelTransparent + "<button class=\"css-submit\" type='button'  value=\"" + TextUtils.htmlEncode(queryParameter.trim()) + "\" onclick=\"showMatchColumn(this);\">Change Columns</button><br><br><div id=\"div9\">" + strLabelTransparent + "<label style=\"font-weight:bold\"> Your Answer: </label><label for=\"ans\">" + TextUtils.htmlEncode(question.getSelectedOptionNo()) + "</label>";
            }
            html.append(strOption1);
        }
        return html.toString();
    }


    /**
     * Lists each non-empty option with its number, in div2–div7 for options 1–6. It then adds a
     * button whose value is the order offered for rearranging: the natural order of the present
     * options, or the saved order.
     */
    private String getOrderQuestionList(QuestionVo question) {
        String strLabelTransparent = "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label>";
        StringBuilder html = new StringBuilder();
        String strUserAnswerOrder = "";
        if (!TextUtils.isEmpty(question.getOption1())) {


            // The visible number is the option's own number, so a missing option leaves a gap in
            // the numbering rather than renumbering the rest.
            html.append(" <div id=\"div2\" style=\"display:none\">" + strLabelTransparent + "<label for =\"r1\" style =\"vertical-align:top;font-size:20px;width:75%\">1.  ---  " + question.getOption1() + "</label></div>");
            html.append("<br>");
            // Collects the numbers of the present options. For example, options 1, 2 and 4 present
            // give "1,2,4," before trimming.
            strUserAnswerOrder += "1,";
        }
        if (!TextUtils.isEmpty(question.getOption2())) {


            html.append("<div id=\"div3\" style=\"display:none\">" + strLabelTransparent + "<label for =\"r2\" style =\"vertical-align:top;font-size:20px;width:75%\">2.  ---  " + question.getOption2() + "</label></div>");
            html.append("<br>");
            strUserAnswerOrder += "2,";
        }
        if (!TextUtils.isEmpty(question.getOption3())) {


            html.append("<div id=\"div4\" style=\"display:none\">" + strLabelTransparent + "<label for =\"r3\" style =\"vertical-align:top;font-size:20px;width:75%\">3. ---  " + question.getOption3() + "</label></div>");
            html.append("<br>");
            strUserAnswerOrder += "3,";
        }
        if (!TextUtils.isEmpty(question.getOption4())) {


            html.append("<div id=\"div5\" style=\"display:none\">" + strLabelTransparent + "<label for =\"r4\"  style =\"vertical-align:top;font-size:20px;width:75%\">4. ---  " + question.getOption4() + "</label></div>");
            html.append("<br>");
            strUserAnswerOrder += "4,";
        }
        if (!TextUtils.isEmpty(question.getOption5())) {


            html.append("<div id=\"div6\" style=\"display:none\">" + strLabelTransparent + "<label for =\"r5\"  style =\"vertical-align:top;font-size:20px;width:75%\">5. ---  " + question.getOption5() + "</label></div>");
            html.append("<br>");
            strUserAnswerOrder += "5,";
        }
        if (!TextUtils.isEmpty(question.getOption6())) {


            html.append("<div id=\"div7\" style=\"display:none\">" + strLabelTransparent + "<label for =\"r6\" style =\"vertical-align:top;font-size:20px;width:75%\">6.  ---  " + question.getOption6() + "</label></div>");
            strUserAnswerOrder += "6,";
        }

        // Removes the last comma. The button value also gets a trailing space, which
        // showOrderOption trims away before splitting.
        strUserAnswerOrder = strUserAnswerOrder.substring(0, strUserAnswerOrder.length() - 1);
        String strOption1 = "<br><div id=\"div8\">" + strLabelTransparent + "<button  class=\"css-submit\" type='button' value=\"" + strUserAnswerOrder + " \" onclick=\"showOrderoption(this);\">Arrange Options</button>";
        // With a saved order, the order is shown HTML-encoded and also used as the button value,
        // so the popup opens in the user's last arrangement.
        if (!TextUtils.isEmpty(question.getSelectedOptionNo())) {
            String strSelectedOrder = TextUtils.htmlEncode(question.getSelectedOptionNo());
            strOption1 = "<br><div id=\"div9\">" + strLabelTransparent + "<label style=\"font-weight:bold\"> Your Order: </label><label for=\"ans\">" + strSelectedOrder + "</label>"
                    + "<br><div id=\"div8\">" + strLabelTransparent + "<button class=\"css-submit\" type='button'  value=\"" + strSelectedOrder + "\" onclick=\"showOrderoption(this);\">Change Options</button>";
        }
        html.append(strOption1);

        return html.toString();
    }


    /**
     * Builds the fill-in-the-blank answer area: a button that opens the answer dialog, plus the
     * saved answer when there is one. The button's value carries the current answer to
     * showFIBPopup, which pre-fills the text field with it.
     */
    private String getFIBQuestionList(QuestionVo question) {
        StringBuilder html = new StringBuilder();
        String strLabelTransparent = "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label>";


        String strOption1 = "<div id=\"div2\" style=\"display:none\">" + strLabelTransparent + "<button class=\"css-submit\" type='button' value=\"\"\" onclick=\"showFIBOption(this);\">Your Answer</button>";
        // The saved answer is HTML-encoded both for display and in the attribute, so any markup
        // the user typed is shown as text.
        if (!TextUtils.isEmpty(question.getSelectedOptionNo())) {
            String strSelectedOption = TextUtils.htmlEncode(question.getSelectedOptionNo());
            strOption1 = "<div id=\"div3\" style=\"display:none\">" + strLabelTransparent + "<label style=\"font-weight:bold\"> Your Answer: </label><label for=\"ans\">" + strSelectedOption + "</label>"
                    + "<br><div id=\"div2\" style=\"display:none\">" + strLabelTransparent + "<button class=\"css-submit\" type='button'  value=\"" + strSelectedOption + "\" onclick=\"showFIBOption(this);\">Change Answer</button>";
        }
        html.append(strOption1);
        return html.toString();
    }


    private String applySymbolFont() {
        String strReturn = "@font-face {font-family:\"symbol\";" + "src: url(\"file:///android_asset/fonts/symbol.ttf\");}\n";
        strReturn += "@font-face {font-family:\"Rupee Foradian\";" + "src: url(\"file:///android_asset/fonts/Rupee_Foradian_0.ttf\");}";
        return strReturn;
    }

    /**
     * Emits one checkbox per non-empty option 1–6, in div2–div7 and labelled A–F. Each checkbox
     * calls UpdateStudentSelection on change, which sends its value and checked state to
     * getCheckBoxSelectedOption.
     */
    private String getMultiChoiceQuestionList(QuestionVo question) {

        String strLabelTransparent = "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label>";

        StringBuilder html = new StringBuilder();
        if (!TextUtils.isEmpty(question.getOption1())) {


            // Each checkbox has its own name, so the radio handler's radioName selector never sees
            // it. Only its value and state reach the bridge.
            String strOption1 = ("<div id=\"div2\" style=\"display:none\">" + strLabelTransparent + "<input type=\"checkbox\" id =\"r1\"  class=\"css-checkbox cb\" name=\"checkBoxName1\" value=\"1\" onchange=\"UpdateStudentSelection(this);\">");
            // Pre-checks by looking for the digit anywhere in the saved answer. For example, a
            // saved "1C,3C" checks options 1 and 3.
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("1"))
                strOption1 = ("<div id=\"div2\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"checkbox\" id =\"r1\" class=\"css-checkbox cb\" name=\"checkBoxName1\" value=\"1\" checked=\"checked\" onchange=\"UpdateStudentSelection(this);\">");
            html.append(strOption1);
            html.append("<label for =\"r1\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">A. " + question.getOption1() + "</label></div>");
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption2())) {


            String strOption2 = ("<div id=\"div3\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"checkbox\" id =\"r2\" class=\"css-checkbox cb\" name=\"checkBoxName2\" value=\"2\" onchange=\"UpdateStudentSelection(this);\">");
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("2"))
                strOption2 = ("<div id=\"div3\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"checkbox\" id =\"r2\" class=\"css-checkbox cb\" name=\"checkBoxName2\" value=\"2\" checked=\"checked\" onchange=\"UpdateStudentSelection(this);\">");
            html.append(strOption2);
            html.append("<label for =\"r2\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">B. " + question.getOption2() + "</label></div>");
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption3())) {


            String strOption3 = ("<div id=\"div4\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"checkbox\"id =\"r3\" class=\"css-checkbox cb\" name=\"checkBoxName3\" value=\"3\" onchange=\"UpdateStudentSelection(this);\">");
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("3"))
                strOption3 = ("<div id=\"div4\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"checkbox\" id =\"r3\" class=\"css-checkbox cb\" name=\"checkBoxName3\" value=\"3\" checked=\"checked\" onchange=\"UpdateStudentSelection(this);\">");
            html.append(strOption3);
            html.append("<label for =\"r3\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">C. " + question.getOption3() + "</label></div>");
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption4())) {


            String strOption4 = ("<div id=\"div5\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"checkbox\"id =\"r4\" class=\"css-checkbox cb\" name=\"checkBoxName4\" value=\"4\" onchange=\"UpdateStudentSelection(this);\">");
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("4"))
                strOption4 = ("<div id=\"div5\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"checkbox\" id =\"r4\" class=\"css-checkbox cb\" name=\"checkBoxName4\" value=\"4\" checked=\"checked\" onchange=\"UpdateStudentSelection(this);\">");
            html.append(strOption4);
            html.append("<label for =\"r4\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">D. " + question.getOption4() + "</label></div>");
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption5())) {


            String strOption5 = ("<div id=\"div6\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"checkbox\"id =\"r5\" class=\"css-checkbox cb\" name=\"checkBoxName5\" value=\"5\" onchange=\"UpdateStudentSelection(this);\">");
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("5"))
                strOption5 = ("<div id=\"div6\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"checkbox\" id =\"r5\" class=\"css-checkbox cb\" name=\"checkBoxName5\" value=\"5\" checked=\"checked\" onchange=\"UpdateStudentSelection(this);\">");
            html.append(strOption5);
            html.append("<label for =\"r5\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">E. " + question.getOption5() + "</label></div>");
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption6())) {


            String strOption6 = ("<div id=\"div7\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"checkbox\"id =\"r6\" class=\"css-checkbox cb\" name=\"checkBoxName6\" value=\"6\" onchange=\"UpdateStudentSelection(this);\">");
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("6"))
                strOption6 = ("<div id=\"div7\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"checkbox\" id =\"r6\" class=\"css-checkbox cb\" name=\"checkBoxName6\" value=\"6\" checked=\"checked\" onchange=\"UpdateStudentSelection(this);\">");
            html.append(strOption6);
            html.append("<label for =\"r6\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">F. " + question.getOption6() + "</label></div>");
            html.append("<br><br>");
        }
        return html.toString();
    }

    /**
     * Two radios in the shared radioName group: True sends value 1 and False sends value 0 through
     * the rb change handler. A saved "1" or "0" pre-checks the matching radio. Both radios are
     * always emitted, unlike the option-based types.
     */
    private String getBooleanChoiceQuestionList(QuestionVo question) {
        String strLabelTransparent = "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label>";
        StringBuilder html = new StringBuilder();


        // The comparison with the saved answer uses equalsIgnoreCase, so only an exact "1" or "0"
        // checks a radio. A multi-choice style "1C" checks neither.
        String strOption1 = ("<div id=\"div2\" style=\"display:none\">" + strLabelTransparent + "<input type=\"radio\" id =\"r1\"  class=\"css-checkbox rb\" name=\"radioName\" value=\"1\">");
        if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("1")) {
            strOption1 = ("<div id=\"div2\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\" id =\"r1\" class=\"css-checkbox rb\" name=\"radioName\" value=\"1\" checked=\"checked\">");
        }
        html.append(strOption1);

        html.append("<label for =\"r1\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">True</label></div>");
        html.append("<br>");

        String strOption2 = ("<div id=\"div3\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"0\">");
        if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("0"))
            strOption2 = ("<div id=\"div3\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"0\" checked=\"checked\">");
        html.append(strOption2);
        html.append("<label for =\"r2\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">False</label></div>");
        return html.toString();
    }

    /**
     * One radio per non-empty option 1–6, all in the group radioName, so at most one is checked
     * and the change handler sends its value to getUserOption. A saved answer equal to an option
     * number pre-checks it; for example, "3" checks C.
     */
    private String getSingleChoiceQuestionList(QuestionVo question) {
        // Unlike the other answer-form builders, this icon label takes its size from the question
        // text dimension.
        String strLabelTransparent = "<label class =\"icon-\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";color:#ffffff\">Y</label>";

        StringBuilder html = new StringBuilder();
        if (!TextUtils.isEmpty(question.getOption1())) {


            // Option n always gets div(n+1) and id rn, so the fade order and label targets stay
            // fixed even when earlier options are empty.
            String strOption1 = ("<div id=\"div2\" style=\"display:none\">" + strLabelTransparent + "<input type=\"radio\" id =\"r1\"  class=\"css-checkbox rb\" name=\"radioName\" value=\"1\">");
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("1")) {
                strOption1 = ("<div id=\"div2\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\" id =\"r1\" class=\"css-checkbox rb \" name=\"radioName\" value=\"1\" checked=\"checked\">");
            }
            html.append(strOption1);

            html.append("<label for =\"r1\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">A. " + question.getOption1() + "</label></div>");
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption2())) {


            String strOption2 = ("<div id=\"div3\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"2\">");
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("2"))
                strOption2 = ("<div id=\"div3\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"2\" checked=\"checked\">");
            html.append(strOption2);
            html.append("<label for =\"r2\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">B. " + question.getOption2() + "</label></div>");
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption3())) {


            String strOption3 = ("<div id=\"div4\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\"id =\"r3\" class=\"css-checkbox rb\" name=\"radioName\" value=\"3\">");
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("3"))
                strOption3 = ("<div id=\"div4\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\" id =\"r3\" class=\"css-checkbox rb\" name=\"radioName\" value=\"3\" checked=\"checked\">");
            html.append(strOption3);
            html.append("<label for =\"r3\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">C. " + question.getOption3() + "</label></div>");
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption4())) {


            String strOption4 = ("<div id=\"div5\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\"id =\"r4\" class=\"css-checkbox rb\" name=\"radioName\" value=\"4\">");
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("4"))
                strOption4 = ("<div id=\"div5\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\" id =\"r4\" class=\"css-checkbox rb\" name=\"radioName\" value=\"4\" checked=\"checked\">");
            html.append(strOption4);
            html.append("<label for =\"r4\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">D. " + question.getOption4() + "</label></div>");
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption5())) {


            String strOption5 = ("<div id=\"div6\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\"id =\"r5\" class=\"css-checkbox rb\" name=\"radioName\" value=\"5\">");
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("5"))
                strOption5 = ("<div id=\"div6\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\" id =\"r5\" class=\"css-checkbox rb\" name=\"radioName\" value=\"5\" checked=\"checked\">");
            html.append(strOption5);
            html.append("<label for =\"r5\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">E. " + question.getOption5() + "</label></div>");
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption6())) {


            String strOption6 = ("<div id=\"div7\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\"id =\"r6\" class=\"css-checkbox rb\" name=\"radioName\" value=\"6\">");
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("6"))
                strOption6 = ("<div id=\"div7\" style=\"display:none;\">" + strLabelTransparent + "<input type=\"radio\" id =\"r6\" class=\"css-checkbox rb\" name=\"radioName\" value=\"6\" checked=\"checked\">");
            html.append(strOption6);
            html.append("<label for =\"r6\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">F. " + question.getOption6() + "</label></div>");
            html.append("<br><br>");
        }
        return html.toString();
    }

    public class IUserSelectedAnswerInterface {

        /**
         * Grid of match-column checkboxes: the first letter A–F is the row and the second letter
         * P–U is the column. showMatchColumn binds them from its popup layout, and showReqCol and
         * the Done handler read them, so they always refer to the most recently opened popup.
         */
        CheckBox chkAP, chkAQ, chkAR, chkAS, chkAT, chkAU,
                chkBP, chkBQ, chkBR, chkBS, chkBT, chkBU,
                chkCP, chkCQ, chkCR, chkCS, chkCT, chkCU,
                chkDP, chkDQ, chkDR, chkDS, chkDT, chkDU,
                chkEP, chkEQ, chkER, chkES, chkET, chkEU,
                chkFP, chkFQ, chkFR, chkFS, chkFT, chkFU;
        /**
         * Column header views for P–U. showReqCol hides the ones for columns that are not in use.
         */
        TextView tvHP, tvHQ, tvHR, tvHS, tvHT, tvHU;
        /**
         * Context passed in by initView. It is used for screen checks, dialogs, inflating layouts
         * and toasts.
         */
        Context mContext;

        // Instantiate the interface and set the context
        IUserSelectedAnswerInterface(Context c) {
            mContext = c;
        }

        /**
         * Called when a radio in the group changes. The value is "1"–"6" for single choice, or
         * "1"/"0" for true/false. It becomes the selected answer and is appended to the history;
         * for example, history "2" plus value "4" gives "2,4".
         */
        @JavascriptInterface
        public void getUserOption(String value) {
            // These writes happen on the bridge thread. Only the Next-button change below is
            // posted to the UI thread.
            MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setSelectedOptionNo(value);
            MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setIsSkip(false);
            MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setIsSubmit(true);

            if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getUserAnswerOrder())) {
                MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setUserAnswerOrder(value);

            } else {
                String strOrder = MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getUserAnswerOrder() + "," + value;
                MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setUserAnswerOrder(strOrder);
            }

            // On phones, Next is enabled after an answer unless this is the last question
            // (position size−1), in which case it stays disabled and dimmed.
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (Utility.IsScreenTypeMobile(mContext)) {


                        if (mPosition == MTGlobalDataManager.getInstance().getQuestionList().size() - 1) {
                            mTvNext.setEnabled(false);
                            mTvNext.setAlpha(0.5f);
                        } else {
                            mTvNext.setEnabled(true);
                            mTvNext.setAlpha(1f);
                        }
                    }
                }
            });
        }

        /**
         * Tracks multi-choice checkbox toggles. value is the option number and isSelected its new
         * state, recorded in the history with the suffix C for checked or U for unchecked.
         */
        @JavascriptInterface
        public void getCheckBoxSelectedOption(String value, boolean isSelected) {
            String strOption = "U";
            if (isSelected)
                strOption = "C";

            // The first toggle creates the list holding value. After that, checking adds the
            // number and unchecking removes it by Integer object, not by index:
            // remove(Integer.valueOf(3)) drops the entry 3, not position 3.
            if (MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getMultipleSelectedOption() == null) {
                ArrayList<Integer> arr = new ArrayList<Integer>();
                // The value is parsed as an int; the page only sends the option digits 1–6 from
                // the checkbox value attributes.
                arr.add(Integer.parseInt(value));
                MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setMultipleSelectedOption(arr);
            } else {
                if (isSelected)
                    MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getMultipleSelectedOption().add(Integer.parseInt(value));
                else
                    MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getMultipleSelectedOption().remove(Integer.valueOf(value));
            }

            MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setIsSkip(false);
            MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setIsSubmit(true);
            // Trace: check 1, check 3, uncheck 1. The history becomes "1C", then "1C,3C", then
            // "1C,3C,1U". The list becomes [1], [1,3], [3]. The selected answer becomes "1C", then
            // "1C,3C", then "3C" from getCurrentSelection.
            if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getUserAnswerOrder())) {
                MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setUserAnswerOrder(value + strOption);
                MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setSelectedOptionNo(value + strOption);
            } else {
                String strOrder = MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getUserAnswerOrder() + "," + value + strOption;
                MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setUserAnswerOrder(strOrder);
                MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setSelectedOptionNo(getCurrentSelection());

            }
        }

        /**
         * Rebuilds the selected answer from the current list in list order, each number followed
         * by C and separated by commas. For example, [2,5] gives "2C,5C", and an empty list gives
         * an empty string.
         */
        private String getCurrentSelection() {
            StringBuilder selection = new StringBuilder();
            for (Integer option : MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getMultipleSelectedOption()) {
                if (selection.length() > 0)
                    selection.append(",");
                selection.append(option).append("C");
            }
            return selection.toString();
        }

        /**
         * Opens the answer dialog for fill-in-the-blank questions, posted to the UI thread through
         * myHandler. value is the current answer from the page button and is pre-filled when
         * non-empty. Submit trims the text; blank input only shows a toast and leaves the dialog
         * open.
         */
        @JavascriptInterface
        public void showFIBPopup(final String value) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
            final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout must provide btnCancel, btnOk, tvTitle and edtcontenttoken. findViewById
            // returns null for any that are missing.
            dialog.setContentView(R.layout.custom_content_token);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog window is resized to make room for the soft keyboard, and its own
            // background is made transparent.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            dialog.show();

            Button BtnCancel = (Button) dialog
                    .findViewById(R.id.btnCancel);
            Button BtnOk = (Button) dialog
                    .findViewById(R.id.btnOk);
            BtnOk.setText("Submit");
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            tvTitle.setText("Your Answer");
            final EditText edtContentToken = (EditText) dialog.findViewById(R.id.edtcontenttoken);
            edtContentToken.setHint("Enter your Answer");

            // An empty value leaves the field blank so the hint shows. This happens on first
            // entry, when the page button's value is empty.
            if (!TextUtils.isEmpty(value)) {
                edtContentToken.setText(value);
            }
            Utility.applyOpenSansTypface(mContext, BtnCancel,
                    mContext.getString(R.string.opensans_bold_3));
            Utility.applyOpenSansTypface(mContext, BtnOk,
                    mContext.getString(R.string.opensans_bold_3));
            dialog.show();

            BtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            BtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userAnswer;
                    userAnswer = edtContentToken.getText().toString().trim();
                    if (userAnswer.isEmpty()) {
                        Utility.showToast(mContext, "Answer cannot be blank", Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        // Saves the answer and appends it to the history with a comma. It then
                        // re-renders, so the page shows the answer with a Change Answer button.
                        MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setSelectedOptionNo(userAnswer);
                        MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setIsSkip(false);
                        MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setIsSubmit(true);
                        if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getUserAnswerOrder())) {
                            MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setUserAnswerOrder(userAnswer);

                        } else {
                            String strOrder = MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getUserAnswerOrder() + "," + userAnswer;
                            MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setUserAnswerOrder(strOrder);
                        }
                        // setUpTestData only starts an asynchronous render, so the dialog closes
                        // before the page reloads.
                        setUpTestData(mPosition, true, mTvNext);
                        dialog.dismiss();
                    }
                }
            });
                }
            });

        }

        /**
         * Shows a draggable reorder popup over the page. value is a comma-separated list of option
         * numbers such as "1,2,3 ". It is trimmed and split, and each item is trimmed into
         * strData, which backs the grid.
         */
        @JavascriptInterface
        public void showOrderOption(final String value) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
            LayoutInflater layoutInflater
                    = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.test_reorder_screen, null);
            final PopupWindow popupWindow;
            // The width comes from a dimension resource and the height wraps the content. The
            // popup is shown centred in the window that holds mTvNext.
            popupWindow = new PopupWindow(
                    popupView,
                    (int) getResources().getDimension(R.dimen.custom_login_box_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A stray space around any item is removed later in the loop, so "1, 3,2" still gives
            // the items 1, 3 and 2.
            String[] strUserOrder = value.trim().split(",");
            final DynamicGridView gridView = (DynamicGridView) popupView.findViewById(R.id.reorder_grid);
            gridView.setWobbleInEditMode(false);

            final TextView tvHandle = (TextView) popupView.findViewById(R.id.tvhandle);
            Utility.applyRoboTypface(mContext, tvHandle, "\u0133", getResources().getColor(R.color.test_order_handle_color), 0, -1);
            Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
            Button btnDone = (Button) popupView.findViewById(R.id.btnOk);

            final ArrayList<String> strData = new ArrayList<>();
            for (int i = 0; i < strUserOrder.length; i++) {
                strData.add(strUserOrder[i].trim());
            }
            // The adapter shows strData directly, so the swaps in the drag listener change both
            // what the grid shows and what Done saves.
            final TestReorderGridAdapter adapter = new TestReorderGridAdapter(mContext, strData, 1);
            gridView.setAdapter(adapter);
            gridView.startEditMode(0);
            popupWindow.showAtLocation(mTvNext,
                    Gravity.CENTER, 0, 0);


            // Lets the user drag the popup by its handle. ACTION_DOWN records the finger's offset
            // inside the handle. Each ACTION_MOVE places the popup so that offset follows the raw
            // screen position, shifted left by the popup's measured width. Example: raw x 700,
            // offset 30 and width 400 give x 270. Width and height of -1 keep the current size.
            tvHandle.setOnTouchListener(new View.OnTouchListener() {
                private int dx = 0;
                private int dy = 0;
                private int xp = 0;
                private int yp = 0;
                int sides = -120;
                int topBot = 100;

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // get the touch location to use the delta on rawX rawY
                            this.dx = (int) event.getX();
                            this.dy = (int) event.getY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // rawX rawY are absolute screen coordinates
                            this.xp = (int) event.getRawX();
                            this.yp = (int) event.getRawY();
                            this.sides = xp - dx;
                            this.topBot = yp - dy;
                            popupWindow.update(sides - popupView.getMeasuredWidth(), topBot, -1, -1, true);
                            break;

                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    // Returning true for ACTION_DOWN is what keeps the following MOVE events
                    // coming to this listener.
                    return true;
                }
            });
            // Cancel closes the popup without saving, so the stored answer and history stay
            // unchanged.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            // Joins strData, which holds the dragged order, with commas and no trailing comma; for
            // example, ["3","1","2"] gives "3,1,2". This becomes the selected answer and is
            // appended to the history before the page is redrawn with Change Options.
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userSelectedOrder = "";
                    for (int i = 0; i < strData.size(); i++) {
                        if (i == strData.size() - 1) {
                            userSelectedOrder += strData.get(i);
                        } else {
                            userSelectedOrder += strData.get(i) + ",";
                        }
                    }
                    MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setSelectedOptionNo(userSelectedOrder.trim());
                    MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setIsSkip(false);
                    MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setIsSubmit(true);
                    if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getUserAnswerOrder())) {
                        MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setUserAnswerOrder(userSelectedOrder);

                    } else {
                        String strOrder = MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getUserAnswerOrder() + "," + userSelectedOrder;
                        MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setUserAnswerOrder(strOrder);
                    }
                    setUpTestData(mPosition, true, mTvNext);
                    popupWindow.dismiss();
                }
            });
            // Each position change swaps the two reported entries in strData so that it mirrors
            // the grid. Done reads strData, not the grid.
            gridView.setOnDragListener(new DynamicGridView.OnDragListener() {

                @Override
                public void onDragStarted(int position) {
                }

                @Override
                public void onDragPositionsChanged(int oldPosition, int newPosition) {
                    Collections.swap(strData, oldPosition, newPosition);
                    adapter.notifyDataSetChanged();
                }
            });
                }
            });

        }


        /**
         * Shows a popup grid of checkboxes, rows A–F against columns P–U, for matching. value is
         * the packed string from getMatchColumnQuestionList: row labels, column labels and saved
         * answer, separated by apostrophes. The row and column counts come from the label counts.
         * Unused rows and columns are hidden, and the saved answer pre-checks boxes.
         */
        @JavascriptInterface
        public void showMatchColumn(final String value) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
            LayoutInflater layoutInflater
                    = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.test_match_column_screen, null);
            final PopupWindow popupWindow;
            popupWindow = new PopupWindow(
                    popupView,
                    (int) getResources().getDimension(R.dimen.custom_login_box_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            // Example: "x1,x2,x3'y1,y2,y3,y4'1:2,3 " splits into "x1,x2,x3", "y1,y2,y3,y4" and
            // "1:2,3 ", giving 3 rows and 4 columns. Reading index 2 depends on the third segment
            // being non-empty, which the packing side guarantees.
            String[] strArrValue = value.split("'");
            String[] strArrMatchA = strArrValue[0].split(",");
            String[] strArrMatchB = strArrValue[1].split(",");

            // Containers B–F hold rows 2–6. Row A has no container handled here, so it is always
            // shown.
            final LinearLayout containerB = (LinearLayout) popupView.findViewById(R.id.matchcolumn_ll_container_b);
            final LinearLayout containerC = (LinearLayout) popupView.findViewById(R.id.matchcolumn_ll_container_c);
            final LinearLayout containerD = (LinearLayout) popupView.findViewById(R.id.matchcolumn_ll_container_d);
            final LinearLayout containerE = (LinearLayout) popupView.findViewById(R.id.matchcolumn_ll_container_e);
            final LinearLayout containerF = (LinearLayout) popupView.findViewById(R.id.matchcolumn_ll_container_f);

            // The checkboxes are stored in fields rather than locals so that showReqCol and the
            // Done handler can reach them.
            chkAP = (CheckBox) popupView.findViewById(R.id.match_column_cb_ap);
            chkAQ = (CheckBox) popupView.findViewById(R.id.match_column_cb_aq);
            chkAR = (CheckBox) popupView.findViewById(R.id.match_column_cb_ar);
            chkAS = (CheckBox) popupView.findViewById(R.id.match_column_cb_as);
            chkAT = (CheckBox) popupView.findViewById(R.id.match_column_cb_at);
            chkAU = (CheckBox) popupView.findViewById(R.id.match_column_cb_au);

            chkBP = (CheckBox) popupView.findViewById(R.id.match_column_cb_bp);
            chkBQ = (CheckBox) popupView.findViewById(R.id.match_column_cb_bq);
            chkBR = (CheckBox) popupView.findViewById(R.id.match_column_cb_br);
            chkBS = (CheckBox) popupView.findViewById(R.id.match_column_cb_bs);
            chkBT = (CheckBox) popupView.findViewById(R.id.match_column_cb_bt);
            chkBU = (CheckBox) popupView.findViewById(R.id.match_column_cb_bu);

            chkCP = (CheckBox) popupView.findViewById(R.id.match_column_cb_cp);
            chkCQ = (CheckBox) popupView.findViewById(R.id.match_column_cb_cq);
            chkCR = (CheckBox) popupView.findViewById(R.id.match_column_cb_cr);
            chkCS = (CheckBox) popupView.findViewById(R.id.match_column_cb_cs);
            chkCT = (CheckBox) popupView.findViewById(R.id.match_column_cb_ct);
            chkCU = (CheckBox) popupView.findViewById(R.id.match_column_cb_cu);

            chkDP = (CheckBox) popupView.findViewById(R.id.match_column_cb_dp);
            chkDQ = (CheckBox) popupView.findViewById(R.id.match_column_cb_dq);
            chkDR = (CheckBox) popupView.findViewById(R.id.match_column_cb_dr);
            chkDS = (CheckBox) popupView.findViewById(R.id.match_column_cb_ds);
            chkDT = (CheckBox) popupView.findViewById(R.id.match_column_cb_dt);
            chkDU = (CheckBox) popupView.findViewById(R.id.match_column_cb_du);

            chkEP = (CheckBox) popupView.findViewById(R.id.match_column_cb_ep);
            chkEQ = (CheckBox) popupView.findViewById(R.id.match_column_cb_eq);
            chkER = (CheckBox) popupView.findViewById(R.id.match_column_cb_er);
            chkES = (CheckBox) popupView.findViewById(R.id.match_column_cb_es);
            chkET = (CheckBox) popupView.findViewById(R.id.match_column_cb_et);
            chkEU = (CheckBox) popupView.findViewById(R.id.match_column_cb_eu);

            chkFP = (CheckBox) popupView.findViewById(R.id.match_column_cb_fp);
            chkFQ = (CheckBox) popupView.findViewById(R.id.match_column_cb_fq);
            chkFR = (CheckBox) popupView.findViewById(R.id.match_column_cb_fr);
            chkFS = (CheckBox) popupView.findViewById(R.id.match_column_cb_fs);
            chkFT = (CheckBox) popupView.findViewById(R.id.match_column_cb_ft);
            chkFU = (CheckBox) popupView.findViewById(R.id.match_column_cb_fu);

            // The header views are bound here so that showReqCol can hide the header of each
            // unused column together with its checkboxes.
            tvHP = (TextView) popupView.findViewById(R.id.match_column_header_tv_p);
            tvHQ = (TextView) popupView.findViewById(R.id.match_column_header_tv_q);
            tvHR = (TextView) popupView.findViewById(R.id.match_column_header_tv_r);
            tvHS = (TextView) popupView.findViewById(R.id.match_column_header_tv_s);
            tvHT = (TextView) popupView.findViewById(R.id.match_column_header_tv_t);
            tvHU = (TextView) popupView.findViewById(R.id.match_column_header_tv_u);


            // cases fall through so every row after the last used one is hidden
            int noOfRows = strArrMatchA.length;
            // Example: 3 rows enters at case 3 and falls through, hiding rows D, E and F. Six or
            // more rows match no case and hide nothing. Splitting always yields at least one
            // label, so the count is never zero.
            switch (noOfRows) {
                case 1:
                    containerB.setVisibility(View.GONE);
                case 2:
                    containerC.setVisibility(View.GONE);
                case 3:
                    containerD.setVisibility(View.GONE);
                case 4:
                    containerE.setVisibility(View.GONE);
                case 5:
                    containerF.setVisibility(View.GONE);
            }

            // Each case calls showReqCol and then falls through to the higher cases. Because
            // showReqCol(k) hides columns k+1 to 6, the later calls only hide subsets that are
            // already hidden. Example: 4 columns calls showReqCol(4) and then showReqCol(5),
            // leaving P–S visible. Six or more columns hide nothing.
            int noOfCols = strArrMatchB.length;
            switch (noOfCols) {
                case 1:
                    showReqCol(1);
                case 2:
                    showReqCol(2);
                case 3:
                    showReqCol(3);
                case 4:
                    showReqCol(4);
                case 5:
                    showReqCol(5);
            }


            // The saved answer is comma-separated per row in order A–F, and each row is a
            // colon-separated list of column numbers 1–6 for P–U. Example: "1:3,,2" checks AP and
            // AR, nothing in row B, and CQ. Entries beyond the sixth row match no case and are
            // ignored.
            if (!strArrValue[2].isEmpty()) {
                String[] ansCol = strArrValue[2].split(",");
                if (ansCol.length > 0) {
                    for (int k = 0; k < ansCol.length; k++) {
                        switch (k) {
                            case 0:
                                // The same digit test is repeated for each row with that row's six
                                // checkboxes. Text other than "1"–"6", such as the lone space
                                // packed in when there is no answer, checks nothing.
                                String[] ans = ansCol[0].split(":");
                                if (ans.length > 0) {
                                    for (int i = 0; i < ans.length; i++) {
                                        if (ans[i].equals("1"))
                                            chkAP.setChecked(true);
                                        if (ans[i].equals("2"))
                                            chkAQ.setChecked(true);
                                        if (ans[i].equals("3"))
                                            chkAR.setChecked(true);
                                        if (ans[i].equals("4"))
                                            chkAS.setChecked(true);
                                        if (ans[i].equals("5"))
                                            chkAT.setChecked(true);
                                        if (ans[i].equals("6"))
                                            chkAU.setChecked(true);
                                    }
                                }
                                break;
                            case 1:
                                ans = ansCol[1].split(":");
                                if (ans.length > 0) {
                                    for (int i = 0; i < ans.length; i++) {
                                        if (ans[i].equals("1"))
                                            chkBP.setChecked(true);
                                        if (ans[i].equals("2"))
                                            chkBQ.setChecked(true);
                                        if (ans[i].equals("3"))
                                            chkBR.setChecked(true);
                                        if (ans[i].equals("4"))
                                            chkBS.setChecked(true);
                                        if (ans[i].equals("5"))
                                            chkBT.setChecked(true);
                                        if (ans[i].equals("6"))
                                            chkBU.setChecked(true);
                                    }
                                }
                                break;
                            case 2:
                                ans = ansCol[2].split(":");
                                if (ans.length > 0) {
                                    for (int i = 0; i < ans.length; i++) {
                                        if (ans[i].equals("1"))
                                            chkCP.setChecked(true);
                                        if (ans[i].equals("2"))
                                            chkCQ.setChecked(true);
                                        if (ans[i].equals("3"))
                                            chkCR.setChecked(true);
                                        if (ans[i].equals("4"))
                                            chkCS.setChecked(true);
                                        if (ans[i].equals("5"))
                                            chkCT.setChecked(true);
                                        if (ans[i].equals("6"))
                                            chkCU.setChecked(true);
                                    }
                                }
                                break;
                            case 3:
                                ans = ansCol[3].split(":");
                                if (ans.length > 0) {
                                    for (int i = 0; i < ans.length; i++) {
                                        if (ans[i].equals("1"))
                                            chkDP.setChecked(true);
                                        if (ans[i].equals("2"))
                                            chkDQ.setChecked(true);
                                        if (ans[i].equals("3"))
                                            chkDR.setChecked(true);
                                        if (ans[i].equals("4"))
                                            chkDS.setChecked(true);
                                        if (ans[i].equals("5"))
                                            chkDT.setChecked(true);
                                        if (ans[i].equals("6"))
                                            chkDU.setChecked(true);
                                    }
                                }
                                break;
                            case 4:
                                ans = ansCol[4].split(":");
                                if (ans.length > 0) {
                                    for (int i = 0; i < ans.length; i++) {
                                        if (ans[i].equals("1"))
                                            chkEP.setChecked(true);
                                        if (ans[i].equals("2"))
                                            chkEQ.setChecked(true);
                                        if (ans[i].equals("3"))
                                            chkER.setChecked(true);
                                        if (ans[i].equals("4"))
                                            chkES.setChecked(true);
                                        if (ans[i].equals("5"))
                                            chkET.setChecked(true);
                                        if (ans[i].equals("6"))
                                            chkEU.setChecked(true);
                                    }
                                }
                                break;
                            case 5:
                                ans = ansCol[5].split(":");
                                if (ans.length > 0) {
                                    for (int i = 0; i < ans.length; i++) {
                                        if (ans[i].equals("1"))
                                            chkFP.setChecked(true);
                                        if (ans[i].equals("2"))
                                            chkFQ.setChecked(true);
                                        if (ans[i].equals("3"))
                                            chkFR.setChecked(true);
                                        if (ans[i].equals("4"))
                                            chkFS.setChecked(true);
                                        if (ans[i].equals("5"))
                                            chkFT.setChecked(true);
                                        if (ans[i].equals("6"))
                                            chkFU.setChecked(true);
                                    }
                                }
                                break;
                        }
                    }
                }
            }
            // The handle is set up the same way as in the reorder popup, and the touch listener
            // below moves this popup the same way.
            final TextView tvHandle = (TextView) popupView.findViewById(R.id.tvhandle);
            Utility.applyRoboTypface(mContext, tvHandle, "\u0133", getResources().getColor(R.color.test_order_handle_color), 0, -1);
            Button BtnCancel = (Button) popupView.findViewById(R.id.btnCancel);

            // The popup is shown only after hiding and pre-checking are done, so it first appears
            // already trimmed to the used rows and columns.
            popupWindow.showAtLocation(mTvNext,
                    Gravity.CENTER, 0, 0);
            tvHandle.setOnTouchListener(new View.OnTouchListener() {
                private int dx = 0;
                private int dy = 0;
                private int xp = 0;
                private int yp = 0;
                int sides = -120;
                int topBot = 100;

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // get the touch location to use the delta on rawX rawY
                            this.dx = (int) event.getX();
                            this.dy = (int) event.getY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // rawX rawY are absolute screen coordinates
                            this.xp = (int) event.getRawX();
                            this.yp = (int) event.getRawY();
                            this.sides = xp - dx;
                            this.topBot = yp - dy;
                            popupWindow.update(sides - popupView.getMeasuredWidth(), topBot, -1, -1, true);
                            break;

                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    return true;
                }
            });
            BtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            Button btnDone = (Button) popupView.findViewById(R.id.btnOk);
            // Builds the answer in the same format the pre-check reads. For each row, the checked
            // and visible columns become colon-joined numbers. Rows are joined by commas, and
            // empty rows stay as empty slots.
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strAns = "";
                    String totalAnswer = "";
                    // Only boxes whose own visibility is VISIBLE count, so boxes in columns hidden
                    // by showReqCol are ignored even if they are checked.
                    if (chkAP.getVisibility() == View.VISIBLE && chkAP.isChecked())
                        strAns = "1:";
                    if (chkAQ.getVisibility() == View.VISIBLE && chkAQ.isChecked())
                        strAns += "2:";
                    if (chkAR.getVisibility() == View.VISIBLE && chkAR.isChecked())
                        strAns += "3:";
                    if (chkAS.getVisibility() == View.VISIBLE && chkAS.isChecked())
                        strAns += "4:";
                    if (chkAT.getVisibility() == View.VISIBLE && chkAT.isChecked())
                        strAns += "5:";
                    if (chkAU.getVisibility() == View.VISIBLE && chkAU.isChecked())
                        strAns += "6:";
                    // When strAns is non-empty it ends with a colon, which the substring drops;
                    // for example, "1:3:" becomes "1:3". An empty row A leaves totalAnswer empty.
                    if (!strAns.trim().isEmpty())
                        totalAnswer = strAns.trim().substring(0, strAns.trim().length() - 1);


                    strAns = "";
                    if (chkBP.getVisibility() == View.VISIBLE && chkBP.isChecked())
                        strAns = "1:";
                    if (chkBQ.getVisibility() == View.VISIBLE && chkBQ.isChecked())
                        strAns += "2:";
                    if (chkBR.getVisibility() == View.VISIBLE && chkBR.isChecked())
                        strAns += "3:";
                    if (chkBS.getVisibility() == View.VISIBLE && chkBS.isChecked())
                        strAns += "4:";
                    if (chkBT.getVisibility() == View.VISIBLE && chkBT.isChecked())
                        strAns += "5:";
                    if (chkBU.getVisibility() == View.VISIBLE && chkBU.isChecked())
                        strAns += "6:";
                    // Rows B onward always add a comma first, so row positions are kept. For
                    // example, an empty A and a B of "2" give ",2".
                    totalAnswer += "," + (strAns.trim().isEmpty() ? "" : strAns.trim().substring(0, strAns.trim().length() - 1));


                    strAns = "";
                    if (chkCP.getVisibility() == View.VISIBLE && chkCP.isChecked())
                        strAns = "1:";
                    if (chkCQ.getVisibility() == View.VISIBLE && chkCQ.isChecked())
                        strAns += "2:";
                    if (chkCR.getVisibility() == View.VISIBLE && chkCR.isChecked())
                        strAns += "3:";
                    if (chkCS.getVisibility() == View.VISIBLE && chkCS.isChecked())
                        strAns += "4:";
                    if (chkCT.getVisibility() == View.VISIBLE && chkCT.isChecked())
                        strAns += "5:";
                    if (chkCU.getVisibility() == View.VISIBLE && chkCU.isChecked())
                        strAns += "6:";
                    totalAnswer += "," + (strAns.trim().isEmpty() ? "" : strAns.trim().substring(0, strAns.trim().length() - 1));


                    strAns = "";
                    if (chkDP.getVisibility() == View.VISIBLE && chkDP.isChecked())
                        strAns = "1:";
                    if (chkDQ.getVisibility() == View.VISIBLE && chkDQ.isChecked())
                        strAns += "2:";
                    if (chkDR.getVisibility() == View.VISIBLE && chkDR.isChecked())
                        strAns += "3:";
                    if (chkDS.getVisibility() == View.VISIBLE && chkDS.isChecked())
                        strAns += "4:";
                    if (chkDT.getVisibility() == View.VISIBLE && chkDT.isChecked())
                        strAns += "5:";
                    if (chkDU.getVisibility() == View.VISIBLE && chkDU.isChecked())
                        strAns += "6:";
                    totalAnswer += "," + (strAns.trim().isEmpty() ? "" : strAns.trim().substring(0, strAns.trim().length() - 1));


                    strAns = "";
                    if (chkEP.getVisibility() == View.VISIBLE && chkEP.isChecked())
                        strAns = "1:";
                    if (chkEQ.getVisibility() == View.VISIBLE && chkEQ.isChecked())
                        strAns += "2:";
                    if (chkER.getVisibility() == View.VISIBLE && chkER.isChecked())
                        strAns += "3:";
                    if (chkES.getVisibility() == View.VISIBLE && chkES.isChecked())
                        strAns += "4:";
                    if (chkET.getVisibility() == View.VISIBLE && chkET.isChecked())
                        strAns += "5:";
                    if (chkEU.getVisibility() == View.VISIBLE && chkEU.isChecked())
                        strAns += "6:";
                    totalAnswer += "," + (strAns.trim().isEmpty() ? "" : strAns.trim().substring(0, strAns.trim().length() - 1));


                    strAns = "";
                    if (chkFP.getVisibility() == View.VISIBLE && chkFP.isChecked())
                        strAns = "1:";
                    if (chkFQ.getVisibility() == View.VISIBLE && chkFQ.isChecked())
                        strAns += "2:";
                    if (chkFR.getVisibility() == View.VISIBLE && chkFR.isChecked())
                        strAns += "3:";
                    if (chkFS.getVisibility() == View.VISIBLE && chkFS.isChecked())
                        strAns += "4:";
                    if (chkFT.getVisibility() == View.VISIBLE && chkFT.isChecked())
                        strAns += "5:";
                    if (chkFU.getVisibility() == View.VISIBLE && chkFU.isChecked())
                        strAns += "6:";
                    totalAnswer += "," + (strAns.trim().isEmpty() ? "" : strAns.trim().substring(0, strAns.trim().length() - 1));


                    // Trailing commas from empty final rows are removed, so "1:3,2,,,," becomes
                    // "1:3,2". Leading and inner empty slots stay in place.
                    totalAnswer = totalAnswer.trim().replaceAll(",+$", "");


                    // This string goes into the selected answer, which getMatchColumnQuestionList
                    // packs into the button value on the next render.
                    MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setSelectedOptionNo(totalAnswer);
                    MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setIsSkip(false);
                    MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setIsSubmit(true);
                    // Unlike the other bridge methods, the history is written only when it is
                    // empty, holding the first submitted answer. Later submissions leave it
                    // unchanged.
                    if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).getUserAnswerOrder())) {
                        MTGlobalDataManager.getInstance().getQuestionList().get(mPosition).setUserAnswerOrder(totalAnswer);

                    }
                    // The re-render shows the new answer with a Change Columns button whose value
                    // carries it back into this popup.
                    setUpTestData(mPosition, true, mTvNext);
                    popupWindow.dismiss();
                }
            });
                }
            });

        }

        // cases fall through so every column after the last used one is hidden
        private void showReqCol(int i) {


            // Example: i = 3 enters at case 3 and continues through cases 4 and 5, hiding columns
            // S, T and U in every row, plus their headers. i = 6, or any other value outside 1–5,
            // matches no case and hides nothing.
            switch (i) {
                case 1:
                    chkAQ.setVisibility(View.GONE);
                    chkAR.setVisibility(View.GONE);
                    chkAS.setVisibility(View.GONE);
                    chkAT.setVisibility(View.GONE);
                    chkAU.setVisibility(View.GONE);
                    chkBQ.setVisibility(View.GONE);
                    chkBR.setVisibility(View.GONE);
                    chkBS.setVisibility(View.GONE);
                    chkBT.setVisibility(View.GONE);
                    chkBU.setVisibility(View.GONE);
                    chkCQ.setVisibility(View.GONE);
                    chkCR.setVisibility(View.GONE);
                    chkCS.setVisibility(View.GONE);
                    chkCT.setVisibility(View.GONE);
                    chkCU.setVisibility(View.GONE);
                    chkDQ.setVisibility(View.GONE);
                    chkDR.setVisibility(View.GONE);
                    chkDS.setVisibility(View.GONE);
                    chkDT.setVisibility(View.GONE);
                    chkDU.setVisibility(View.GONE);
                    chkEQ.setVisibility(View.GONE);
                    chkER.setVisibility(View.GONE);
                    chkES.setVisibility(View.GONE);
                    chkET.setVisibility(View.GONE);
                    chkEU.setVisibility(View.GONE);
                    chkFQ.setVisibility(View.GONE);
                    chkFR.setVisibility(View.GONE);
                    chkFS.setVisibility(View.GONE);
                    chkFT.setVisibility(View.GONE);
                    chkFU.setVisibility(View.GONE);
                    tvHQ.setVisibility(View.GONE);
                    tvHR.setVisibility(View.GONE);
                    tvHS.setVisibility(View.GONE);
                    tvHT.setVisibility(View.GONE);
                    tvHU.setVisibility(View.GONE);
                case 2:
                    chkAR.setVisibility(View.GONE);
                    chkAS.setVisibility(View.GONE);
                    chkAT.setVisibility(View.GONE);
                    chkAU.setVisibility(View.GONE);
                    chkBR.setVisibility(View.GONE);
                    chkBS.setVisibility(View.GONE);
                    chkBT.setVisibility(View.GONE);
                    chkBU.setVisibility(View.GONE);
                    chkCR.setVisibility(View.GONE);
                    chkCS.setVisibility(View.GONE);
                    chkCT.setVisibility(View.GONE);
                    chkCU.setVisibility(View.GONE);
                    chkDR.setVisibility(View.GONE);
                    chkDS.setVisibility(View.GONE);
                    chkDT.setVisibility(View.GONE);
                    chkDU.setVisibility(View.GONE);
                    chkER.setVisibility(View.GONE);
                    chkES.setVisibility(View.GONE);
                    chkET.setVisibility(View.GONE);
                    chkEU.setVisibility(View.GONE);
                    chkFR.setVisibility(View.GONE);
                    chkFS.setVisibility(View.GONE);
                    chkFT.setVisibility(View.GONE);
                    chkFU.setVisibility(View.GONE);
                    tvHR.setVisibility(View.GONE);
                    tvHS.setVisibility(View.GONE);
                    tvHT.setVisibility(View.GONE);
                    tvHU.setVisibility(View.GONE);
                case 3:
                    chkAS.setVisibility(View.GONE);
                    chkAT.setVisibility(View.GONE);
                    chkAU.setVisibility(View.GONE);
                    chkBS.setVisibility(View.GONE);
                    chkBT.setVisibility(View.GONE);
                    chkBU.setVisibility(View.GONE);
                    chkCS.setVisibility(View.GONE);
                    chkCT.setVisibility(View.GONE);
                    chkCU.setVisibility(View.GONE);
                    chkDS.setVisibility(View.GONE);
                    chkDT.setVisibility(View.GONE);
                    chkDU.setVisibility(View.GONE);
                    chkES.setVisibility(View.GONE);
                    chkET.setVisibility(View.GONE);
                    chkEU.setVisibility(View.GONE);
                    chkFS.setVisibility(View.GONE);
                    chkFT.setVisibility(View.GONE);
                    chkFU.setVisibility(View.GONE);
                    tvHS.setVisibility(View.GONE);
                    tvHT.setVisibility(View.GONE);
                    tvHU.setVisibility(View.GONE);
                case 4:
                    chkAT.setVisibility(View.GONE);
                    chkAU.setVisibility(View.GONE);
                    chkBT.setVisibility(View.GONE);
                    chkBU.setVisibility(View.GONE);
                    chkCT.setVisibility(View.GONE);
                    chkCU.setVisibility(View.GONE);
                    chkDT.setVisibility(View.GONE);
                    chkDU.setVisibility(View.GONE);
                    chkET.setVisibility(View.GONE);
                    chkEU.setVisibility(View.GONE);
                    chkFT.setVisibility(View.GONE);
                    chkFU.setVisibility(View.GONE);
                    tvHT.setVisibility(View.GONE);
                    tvHU.setVisibility(View.GONE);
                case 5:
                    chkAU.setVisibility(View.GONE);
                    chkBU.setVisibility(View.GONE);
                    chkCU.setVisibility(View.GONE);
                    chkDU.setVisibility(View.GONE);
                    chkEU.setVisibility(View.GONE);
                    chkFU.setVisibility(View.GONE);
                    tvHU.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the read-only solution page for review. It uses the same stylesheets, fonts, MathJax
     * and jQuery as loadData, but its script only fades in div1–div7 and defines no bridge calls.
     * The body holds the paragraph and question, without instructions. Each type-specific builder
     * marks the correct answer and the user's choice.
     */
    private String loadTestSolutionData(QuestionVo question) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>");
        html.append("<html>");
        html.append("<head>");

        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template.css\" type=\"text/css\" />");
        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />");
        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/bootstrap.min.css\"/>");

        // This font check covers instructions, paragraph, question and options 1–6, but not the
        // match-column fields.
        if (question.getInstructions().toLowerCase().contains("akrutidevnatraj")
                || question.getInstructions().toLowerCase().contains("akruti_marathi") || question.getParagraphText().toLowerCase().contains("akrutidevnatraj") || question.getParagraphText().toLowerCase().contains("akruti_marathi")
                || question.getQuestionText().toLowerCase().contains("akruti_marathi") || question.getQuestionText().toLowerCase().contains("akrutidevnatraj") || question.getOption1().toLowerCase().contains("akrutidevnatraj")
                || question.getOption1().toLowerCase().contains("akruti_marathi")
                || question.getOption2().toLowerCase().contains("akrutidevnatraj") || question.getOption2().toLowerCase().contains("akruti_marathi")
                || question.getOption3().toLowerCase().contains("akrutidevnatraj") || question.getOption3().toLowerCase().contains("akruti_marathi")
                || question.getOption4().toLowerCase().contains("akrutidevnatraj") || question.getOption4().toLowerCase().contains("akruti_marathi")
                || question.getOption5().toLowerCase().contains("akrutidevnatraj") || question.getOption5().toLowerCase().contains("akruti_marathi")
                || question.getOption6().toLowerCase().contains("akrutidevnatraj") || question.getOption6().toLowerCase().contains("akruti_marathi")) {

            html.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti\";\n" +
                    "src: url(\"file:///android_asset/fonts/AakritiRegular.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti_Marathi\";\n" +
                    "src: url(\"file:///android_asset/fonts/AKRUTI_L.ttf\");}\n" +
                    "@font-face {font-family:\"akrutidevnatraj\";" +
                    "src: url(\"file:///android_asset/fonts/akrutidevnatrajnormal.ttf\");}\n"

            );
            html.append(applySymbolFont());
            html.append("\n");
            html.append("</style>");
            // Akruti font questions load MathJax only when they contain $$ formulas
            if (question.getInstructions().contains("$$") || question.getParagraphText().contains("$$")
                    || question.getQuestionText().contains("$$") || question.getOption1().contains("$$")
                    || question.getOption2().contains("$$") || question.getOption3().contains("$$")
                    || question.getOption4().contains("$$") || question.getOption5().contains("$$")
                    || question.getOption6().contains("$$")) {
                html.append("<script type=\"text/x-mathjax-config\">\n" +
                        "            MathJax.Hub.Config({\n" +
                        "        tex2jax: {inlineMath: [[\"$\",\"$\"],[\"\\\\(\",\"\\\\)\"]]},\n" +
                        "        webFont: \"STIX-Web\",\n" +
                        "                imageFont: null,\n" +
                        "                MathMenu: { showRenderer: false },\n" +
                        "        showMathMenu: false\n" +
                        "    });\n" +
                        "    </script>");
                html.append("<script type=\"text/javascript\" src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS_HTML-full\"></script>");
            }
        } else {
            // Without the extra fonts, MathJax is configured and loaded unconditionally, as in
            // loadData.
            html.append("<script type=\"text/x-mathjax-config\">\n" +
                    "            MathJax.Hub.Config({\n" +
                    "        tex2jax: {inlineMath: [[\"$\",\"$\"],[\"\\\\(\",\"\\\\)\"]]},\n" +
                    "        webFont: \"STIX-Web\",\n" +
                    "                imageFont: null,\n" +
                    "                MathMenu: { showRenderer: false },\n" +
                    "        showMathMenu: false\n" +
                    "    });\n" +
                    "    </script>");
            html.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n"
            );
            html.append(applySymbolFont());
            html.append("\n");
            html.append("</style>");
            html.append("<script type=\"text/javascript\" src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS_HTML-full\"></script>");
        }
        // jQuery comes before the fade script, which depends on it.
        html.append("<script src=\"file:///android_asset/appjs/jquery-2.2.0.min.js\"></script>");

        // Uses the same two fade schedules as loadData: the slower one when the question or option
        // text contains $$.
        if (question.getQuestionText().contains("$$") || question.getOption1().contains("$$")
                || question.getOption2().contains("$$") || question.getOption3().contains("$$")
                || question.getOption4().contains("$$") || question.getOption5().contains("$$")
                || question.getOption6().contains("$$")
                ) {
            html.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(3000);\n" +
                    "        $(\"#div2\").fadeIn(3500);\n" +
                    "        $(\"#div3\").fadeIn(4000);\n" +
                    "        $(\"#div4\").fadeIn(4500);\n" +
                    "        $(\"#div5\").fadeIn(5000);\n" +
                    "        $(\"#div6\").fadeIn(5500);\n" +
                    "        $(\"#div7\").fadeIn(6000);\n" +
                    "});</script>");
        } else {
            html.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(100);\n" +
                    "        $(\"#div2\").fadeIn(500);\n" +
                    "        $(\"#div3\").fadeIn(1000);\n" +
                    "        $(\"#div4\").fadeIn(1500);\n" +
                    "        $(\"#div5\").fadeIn(2000);\n" +
                    "        $(\"#div6\").fadeIn(2500);\n" +
                    "        $(\"#div7\").fadeIn(3000);\n" +
                    "});</script>");
        }

        html.append("</head>");
        html.append("<body>");
        html.append("<form id='sampleform'>");
        // The paragraph appears at once. The question in div1 is hidden until the fade script
        // shows it.
        if (!TextUtils.isEmpty(question.getParagraphText()))
            html.append("<div id=\"div10\" style=\"font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";\">" + question.getParagraphText() + "</div>");
        html.append("<div id=\"div1\" style=\"font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";display:none;\">" + question.getQuestionText() + "</div>");


        // Same type dispatch as loadData. An unmatched type leaves the solution area empty.
        String strSolutiondata = "";
        if (question.getQuestionType().equals(MTConstants.QUESTIONTYPE.SINGLECHOICE.toString())) {
            strSolutiondata = getTestSolutionSingleChoice(question);
        } else if (question.getQuestionType().equals(MTConstants.QUESTIONTYPE.MULTICHOICE.toString())) {
            strSolutiondata = getTestSolutionMultiChoice(question);
        } else if (question.getQuestionType().equals(MTConstants.QUESTIONTYPE.BOOLEANCHOICE.toString())) {
            strSolutiondata = getTestSolutionBooleanChoice(question);
        } else if (question.getQuestionType().equals(MTConstants.QUESTIONTYPE.FIB.toString())) {
            strSolutiondata = getTestSolutionFIB(question);
        } else if (question.getQuestionType().equals(MTConstants.QUESTIONTYPE.ORDER.toString())) {

            // ORDER questions use the FIB solution layout, which shows the saved order as plain
            // text, or Skipped when there is none.
            strSolutiondata = getTestSolutionFIB(question);
        } else if (question.getQuestionType().equals(MTConstants.QUESTIONTYPE.MATCHCOLUMN.toString())) {
            strSolutiondata = getTestSolutionMatchColumn(question);
        }
        if (!strSolutiondata.isEmpty()) {
            html.append(strSolutiondata);
        }

        html.append("</form>");
        html.append("</body></html>");
        return html.toString();
    }

    /**
     * Shows the user's saved answer, HTML-encoded, beside an icon in #eaa53c, or the word Skipped
     * when nothing is saved. It sits in div3, which fades in with the others.
     */
    private String getTestSolutionFIB(QuestionVo question) {
        String strIconLabel = "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#eaa53c\">Y</label>";
        StringBuilder html = new StringBuilder();
        String strOption1 = ("<div id=\"div3\" style=\"display:none\">" + strIconLabel + "<label for=\"ans\"> Skipped</label>");
        if (!TextUtils.isEmpty(question.getSelectedOptionNo())) {
            strOption1 = ("<div id=\"div3\" style=\"display:none\">" + strIconLabel + "<label for=\"ans\"> " + TextUtils.htmlEncode(question.getSelectedOptionNo()) + "</label>");
        }
        html.append(strOption1);
        return html.toString();

    }

    /**
     * Repeats the match-column row layout from getMatchColumnQuestionList without the button, then
     * shows the saved answer string or Skipped. Returns an empty string when MatchA is empty.
     */
    private String getTestSolutionMatchColumn(QuestionVo question) {

        StringBuilder html = new StringBuilder();
        String strMatchBValue = "";
        String strMatchAValue = "";
        if (!question.getMatchA().isEmpty()) {
            try {
                JSONObject jsonObjectMain = new JSONObject(question.getMatchA());
                JSONObject jsonObjectMainOptions = jsonObjectMain.getJSONObject("Options");
                JSONArray optionItems = jsonObjectMainOptions.getJSONArray("OptionItems");
                String[] strMatchB = question.getMatchB().split(",");
                for (int i = 0; i < strMatchB.length; i++) {
                    strMatchBValue += Utility.getSelectedOptionInPQR(i + 1) + ",";
                    if (i < optionItems.length()) {
                        strMatchAValue += Utility.getSelectedOptionInABC(i + 1) + ",";
                        String strOption = optionItems.getJSONObject(i).getString("Value");
                        html.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r1\" style =\"vertical-align:top;font-size:20px\">" + Utility.getSelectedOptionInABC(i + 1) + ". " + strOption + "</label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r2\" style =\"vertical-align:top;font-size:20px\"> ----- </label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + Utility.getSelectedOptionInPQR(i + 1) + ". " + strMatchB[i] + "</label></div></div>");
                    } else {
                        html.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + Utility.getSelectedOptionInPQR(i + 1) + ". " + strMatchB[i] + "</label></div></div>");

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // This icon is drawn in #eaa53c, where the answer-form builders use a white one.
            String strIconLabel = "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#eaa53c\">Y</label>";


            String strOption1 = ("<div id=\"div3\" style=\"display:none\">" + strIconLabel + "<label for=\"ans\"> Skipped</label>");
            if (!TextUtils.isEmpty(question.getSelectedOptionNo())) {
                strOption1 = ("<div id=\"div3\" style=\"display:none\">" + strIconLabel + "<label for=\"ans\"> " + TextUtils.htmlEncode(question.getSelectedOptionNo()) + "</label>");
            }
            html.append(strOption1);


        }
        return html.toString();
    }

    /**
     * Renders disabled checkboxes for options 1–6. An option whose number appears in the answer
     * text gets the selectchk label class. An option whose number appears in the user's saved
     * answer gets the coloured icon instead of the white one. Only user-picked options that are
     * absent from the answer text are rendered checked.
     */
    private String getTestSolutionMultiChoice(QuestionVo question) {
        String strIconLabel = "<label class =\"icon-\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";color:#eaa53c\">Y</label>";
        String strIconLabelTransparent = "<label class =\"icon-\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";color:#ffffff\">Y</label>";

        StringBuilder html = new StringBuilder();
        if (!TextUtils.isEmpty(question.getOption1())) {

            String strOption1 = ("<div id=\"div2\" style=\"display:none\">" + strIconLabelTransparent + "<input type=\"checkbox\" id =\"r1\"  class=\"css-checkbox cb\" name=\"checkboxName\" value=\"1\" disabled =\"disabled\">");
            String strRadioLabel = "<label for =\"r1\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">A. " + question.getOption1() + "</label></div>";
            // Example: answer "1,3" and saved "1C,2C". Option 1 gets selectchk and the icon and is
            // left unchecked. Option 2 gets the icon and is checked. Option 3 gets selectchk only.
            // Matching is by substring, so the digit may appear anywhere in either text.
            if (question.getAnswerText().contains("1")) {
                if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("1"))
                    strOption1 = ("<div id=\"div2\" style=\"display:none;\">" + strIconLabel + "<input type=\"checkbox\" id =\"r1\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"1\"  disabled =\"disabled\">");
                strRadioLabel = "<label for =\"r1\" class=\"css-label cb1 selectchk\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">A. " + question.getOption1() + "</label></div>";

            } else {
                if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("1"))
                    strOption1 = ("<div id=\"div2\" style=\"display:none;\">" + strIconLabel + "<input type=\"checkbox\" id =\"r1\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"1\"  disabled =\"disabled\" checked=\"checked\">");

            }
            html.append(strOption1);


            html.append(strRadioLabel);
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption2())) {
            String strOption2 = ("<div id=\"div3\" style=\"display:none;\">" + strIconLabelTransparent + "<input type=\"checkbox\" id =\"r2\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"2\" disabled =\"disabled\">");

            String strRadioLabel2 = "<label for =\"r2\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">B. " + question.getOption2() + "</label></div>";
            if (question.getAnswerText().contains("2")) {
                if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("2"))
                    strOption2 = ("<div id=\"div3\" style=\"display:none;\">" + strIconLabel + "<input type=\"checkbox\" id =\"r2\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"2\"  disabled =\"disabled\">");

                strRadioLabel2 = "<label for =\"r2\" class=\"css-label cb1 selectchk\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">B. " + question.getOption2() + "</label></div>";

            } else {
                if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("2"))
                    strOption2 = ("<div id=\"div3\" style=\"display:none;\">" + strIconLabel + "<input type=\"checkbox\" id =\"r2\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"2\"  disabled =\"disabled\" checked=\"checked\">");

            }
            html.append(strOption2);
            html.append(strRadioLabel2);
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption3())) {
            String strOption3 = ("<div id=\"div4\" style=\"display:none;\">" + strIconLabelTransparent + "<input type=\"checkbox\" id =\"r3\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"3\" disabled =\"disabled\">");

            String strRadioLabel3 = "<label for =\"r3\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">C. " + question.getOption3() + "</label></div>";
            if (question.getAnswerText().contains("3")) {
                if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("3"))
                    strOption3 = ("<div id=\"div4\" style=\"display:none;\">" + strIconLabel + "<input type=\"checkbox\" id =\"r3\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"3\"  disabled =\"disabled\">");

                strRadioLabel3 = "<label for =\"r3\" class=\"css-label cb1 selectchk\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">C. " + question.getOption3() + "</label></div>";

            } else {
                if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("3"))
                    strOption3 = ("<div id=\"div4\" style=\"display:none;\">" + strIconLabel + "<input type=\"checkbox\" id =\"r3\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"3\"  disabled =\"disabled\" checked=\"checked\">");

            }
            html.append(strOption3);
            html.append(strRadioLabel3);
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption4())) {
            String strOption4 = ("<div id=\"div5\" style=\"display:none;\">" + strIconLabelTransparent + "<input type=\"checkbox\" id =\"r4\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"4\" disabled =\"disabled\">");

            String strRadioLabel4 = "<label for =\"r4\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">D. " + question.getOption4() + "</label></div>";
            if (question.getAnswerText().contains("4")) {
                if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("4"))
                    strOption4 = ("<div id=\"div5\" style=\"display:none;\">" + strIconLabel + "<input type=\"checkbox\" id =\"r4\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"4\"  disabled =\"disabled\">");

                strRadioLabel4 = "<label for =\"r4\" class=\"css-label cb1 selectchk\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">D. " + question.getOption4() + "</label></div>";

            } else {
                if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("4"))
                    strOption4 = ("<div id=\"div5\" style=\"display:none;\">" + strIconLabel + "<input type=\"checkbox\" id =\"r4\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"4\"  disabled =\"disabled\" checked=\"checked\">");

            }
            html.append(strOption4);
            html.append(strRadioLabel4);
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption5())) {
            String strOption5 = ("<div id=\"div6\" style=\"display:none;\">" + strIconLabelTransparent + "<input type=\"checkbox\" id =\"r5\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"5\" disabled =\"disabled\">");

            String strRadioLabel5 = "<label for =\"r5\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">E. " + question.getOption5() + "</label></div>";
            if (question.getAnswerText().contains("5")) {
                if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("5"))
                    strOption5 = ("<div id=\"div6\" style=\"display:none;\">" + strIconLabel + "<input type=\"checkbox\" id =\"r5\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"5\"  disabled =\"disabled\">");

                strRadioLabel5 = "<label for =\"r5\" class=\"css-label cb1 selectchk\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">E. " + question.getOption5() + "</label></div>";

            } else {
                if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("5"))
                    strOption5 = ("<div id=\"div6\" style=\"display:none;\">" + strIconLabel + "<input type=\"checkbox\" id =\"r5\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"5\"  disabled =\"disabled\" checked=\"checked\">");

            }
            html.append(strOption5);
            html.append(strRadioLabel5);
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption6())) {
            String strOption6 = ("<div id=\"div7\" style=\"display:none;\">" + strIconLabelTransparent + "<input type=\"checkbox\" id =\"r6\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"6\" disabled =\"disabled\">");

            String strRadioLabel6 = "<label for =\"r6\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">F. " + question.getOption6() + "</label></div>";
            if (question.getAnswerText().contains("6")) {
                if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("6"))
                    strOption6 = ("<div id=\"div7\" style=\"display:none;\">" + strIconLabel + "<input type=\"checkbox\" id =\"r6\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"6\"  disabled =\"disabled\">");

                strRadioLabel6 = "<label for =\"r6\" class=\"css-label cb1 selectchk\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">F. " + question.getOption6() + "</label></div>";

            } else {
                if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().contains("6"))
                    strOption6 = ("<div id=\"div7\" style=\"display:none;\">" + strIconLabel + "<input type=\"checkbox\" id =\"r6\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"6\"  disabled =\"disabled\" checked=\"checked\">");

            }
            html.append(strOption6);
            html.append(strRadioLabel6);
        }
        return html.toString();
    }

    /**
     * Disabled True/False radios. A saved "1" or "0" checks the matching radio and gives it the
     * coloured icon. Answer text "true" or "false", in any case, adds selectrdo to the matching
     * label. The answer text must not be null.
     */
    private String getTestSolutionBooleanChoice(QuestionVo question) {
        String strIconLabel = "<label class =\"icon-\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";color:#eaa53c\">Y</label>";
        // The white icon here has a fixed 25px size instead of the dimension resource.
        String strIconLabelTransparent = "<label class =\"icon-\" style =\"vertical-align:top;font-size:" + 25 + "px;color:#ffffff\">Y</label>";
        StringBuilder html = new StringBuilder();
        String strOption1 = ("<div id=\"div2\" style=\"display:none\">" + strIconLabelTransparent + "<input type=\"radio\" id =\"r1\"  class=\"css-checkbox rb\" name=\"radioName\" value=\"1\" disabled =\"disabled\">");
        String strRadioLabel = "<label for =\"r1\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">True</label></div>";
        if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("1")) {
            strOption1 = ("<div id=\"div2\" style=\"display:none;\">" + strIconLabel + "<input type=\"radio\" id =\"r1\" class=\"css-checkbox rb\" name=\"radioName\" value=\"1\"  disabled =\"disabled\" checked=\"checked\">");
        }

        // The correct-answer marking depends only on the answer text, so a skipped question still
        // shows which label is correct.
        if (question.getAnswerText().equalsIgnoreCase("true")) {
            strRadioLabel = "<label for =\"r1\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">True</label></div>";
        }

        html.append(strOption1);
        html.append(strRadioLabel);
        html.append("<br>");

        String strOption2 = ("<div id=\"div3\" style=\"display:none;\">" + strIconLabelTransparent + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"0\" disabled =\"disabled\">");
        String strRadioLabel2 = "<label for =\"r2\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">False</label></div>";
        if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("0"))
            strOption2 = ("<div id=\"div3\" style=\"display:none;\">" + strIconLabel + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"0\"  disabled =\"disabled\" checked=\"checked\">");
        if (question.getAnswerText().equalsIgnoreCase("false")) {

            strRadioLabel2 = "<label for =\"r2\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">False</label></div>";
        }
        html.append(strOption2);
        html.append(strRadioLabel2);
        return html.toString();
    }

    /**
     * Disabled radios for options 1–6. A saved answer equal to an option number checks that radio
     * and gives it the coloured icon. The option whose number equals the numeric answer text gets
     * selectrdo on its label.
     */
    private String getTestSolutionSingleChoice(QuestionVo question) {
        String strIconLabel = "<label class =\"icon-\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";color:#eaa53c\">Y</label>";
        String strIconLabelTransparent = "<label class =\"icon-\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";color:#ffffff\">Y</label>";

        StringBuilder html = new StringBuilder();
        if (!TextUtils.isEmpty(question.getOption1())) {

            String strOption1 = ("<div id=\"div2\" style=\"display:none\">" + strIconLabelTransparent + "<input type=\"radio\" id =\"r1\"  class=\"css-checkbox rb\" name=\"radioName\" value=\"1\" disabled =\"disabled\">");
            String strRadioLabel = "<label for =\"r1\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">A. " + question.getOption1() + "</label></div>";
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("1")) {
                strOption1 = ("<div id=\"div2\" style=\"display:none;\">" + strIconLabel + "<input type=\"radio\" id =\"r1\" class=\"css-checkbox rb\" name=\"radioName\"" + " value=\"1\"  disabled =\"disabled\" checked=\"checked\">");
            }
            // The answer text is parsed for every present option: option 1 with Float.parseFloat,
            // options 2–6 with Integer.parseInt. Text that does not parse throws
            // NumberFormatException and ends the page build. For example, "2" marks B, while "2.0"
            // passes option 1's test and then throws at option 2.
            if (Float.parseFloat(question.getAnswerText()) == 1) {
                strRadioLabel = "<label for =\"r1\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">A. " + question.getOption1() + "</label></div>";

            }
            html.append(strOption1);


            html.append(strRadioLabel);
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption2())) {
            String strOption2 = ("<div id=\"div3\" style=\"display:none;\">" + strIconLabelTransparent + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"2\" disabled =\"disabled\">");
            String strRadioLabel2 = "<label for =\"r2\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">B. " + question.getOption2() + "</label></div>";
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("2"))
                strOption2 = ("<div id=\"div3\" style=\"display:none;\">" + strIconLabel + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\"" + " value=\"2\"  disabled =\"disabled\" checked=\"checked\">");
            // Options 2–6 each parse the answer text again, so a question with six options parses
            // it six times in all.
            if (Integer.parseInt(question.getAnswerText()) == 2) {

                strRadioLabel2 = "<label for =\"r2\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">B. " + question.getOption2() + "</label></div>";
            }

            html.append(strOption2);
            html.append(strRadioLabel2);
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption3())) {
            String strOption3 = ("<div id=\"div4\" style=\"display:none;\">" + strIconLabelTransparent + "<input type=\"radio\" id =\"r3\" class=\"css-checkbox rb\" name=\"radioName\" value=\"3\" disabled =\"disabled\">");
            String strRadioLabel3 = "<label for =\"r3\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">C. " + question.getOption3() + "</label></div>";
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("3"))
                strOption3 = ("<div id=\"div4\" style=\"display:none;\">" + strIconLabel + "<input type=\"radio\" id =\"r3\" class=\"css-checkbox rb\" name=\"radioName\"" + " value=\"3\"  disabled =\"disabled\" checked=\"checked\">");
            if (Integer.parseInt(question.getAnswerText()) == 3) {

                strRadioLabel3 = "<label for =\"r3\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">C. " + question.getOption3() + "</label></div>";
            }
            html.append(strOption3);
            html.append(strRadioLabel3);
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption4())) {
            String strOption4 = ("<div id=\"div5\" style=\"display:none;\">" + strIconLabelTransparent + "<input type=\"radio\" id =\"r4\" class=\"css-checkbox rb\" name=\"radioName\" value=\"4\" disabled =\"disabled\">");
            String strRadioLabel4 = "<label for =\"r4\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">D. " + question.getOption4() + "</label></div>";
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("4"))
                strOption4 = ("<div id=\"div5\" style=\"display:none;\">" + strIconLabel + "<input type=\"radio\" id =\"r4\" class=\"css-checkbox rb\" name=\"radioName\"" + " value=\"4\"  disabled =\"disabled\" checked=\"checked\">");
            if (Integer.parseInt(question.getAnswerText()) == 4) {

                strRadioLabel4 = "<label for =\"r4\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">D. " + question.getOption4() + "</label></div>";
            }
            html.append(strOption4);
            html.append(strRadioLabel4);
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption5())) {
            String strOption5 = ("<div id=\"div6\" style=\"display:none;\">" + strIconLabelTransparent + "<input type=\"radio\" id =\"r5\" class=\"css-checkbox rb\" name=\"radioName\" value=\"5\" disabled =\"disabled\">");
            String strRadioLabel5 = "<label for =\"r5\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">E. " + question.getOption5() + "</label></div>";
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("5"))
                strOption5 = ("<div id=\"div6\" style=\"display:none;\">" + strIconLabel + "<input type=\"radio\" id =\"r5\" class=\"css-checkbox rb\" name=\"radioName\"" + " value=\"5\"  disabled =\"disabled\" checked=\"checked\">");
            if (Integer.parseInt(question.getAnswerText()) == 5) {

                strRadioLabel5 = "<label for =\"r5\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">E. " + question.getOption5() + "</label></div>";
            }
            html.append(strOption5);
            html.append(strRadioLabel5);
            html.append("<br><br>");
        }
        if (!TextUtils.isEmpty(question.getOption6())) {
            String strOption6 = ("<div id=\"div7\" style=\"display:none;\">" + strIconLabelTransparent + "<input type=\"radio\" id =\"r6\" class=\"css-checkbox rb\" name=\"radioName\" value=\"6\" disabled =\"disabled\">");
            String strRadioLabel6 = "<label for =\"r6\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">F. " + question.getOption6() + "</label></div>";
            if (question.getSelectedOptionNo() != null && question.getSelectedOptionNo().equalsIgnoreCase("6"))
                strOption6 = ("<div id=\"div7\" style=\"display:none;\">" + strIconLabel + "<input type=\"radio\" id =\"r6\" class=\"css-checkbox rb\" name=\"radioName\"" + " value=\"6\"  disabled =\"disabled\" checked=\"checked\">");
            if (Integer.parseInt(question.getAnswerText()) == 6) {

                strRadioLabel6 = "<label for =\"r6\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";width:75%\">F. " + question.getOption6() + "</label></div>";
            }
            html.append(strOption6);
            html.append(strRadioLabel6);
        }
        return html.toString();
    }

}
