/*
 * Renders one exam question at a time as a generated HTML page inside this WebView and routes the
 * answers given on that page back into the shared question list held by SessionHolder.
 * loadQuestion records the position and the next-question button, then an HtmlLoadTask builds
 * either an answerable test page or a read-only review page for the question at mPosition, writes
 * it to a file and loads that file. Test pages carry jQuery handlers that call the JsBridge
 * registered as "Android". The bridge stores the user answer, answer history and flags on the
 * current Question and opens native dialogs or popups for fill-in, ordering and column-matching
 * answers. After a dialog or popup answer it rebuilds the page through loadQuestion. mPosition,
 * nextButton and handler are shared by the page builders, the bridge and the load task, so
 * loadQuestion must run before a page can call back.
 */
package web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.util.QuestionType;
import app.util.PrefUtils;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model3.Question;

import app.resources.SessionHolder;

import exam.StringListAdapter;

import com.quanenia.dynamicGrid.DynamicGridView;

import res.ColorIds;
import res.DimenIds;
import res.IdRes;
import res.LayoutIds;
import res.RString;
import res.RStyle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created once and reused for every question: each loadQuestion replaces the displayed page rather
 * than creating a new view, so per-question state lives only in mPosition, nextButton and the
 * Question objects in SessionHolder.
 */
public class QuestionWebView extends WebView {
    /**
     * Index into SessionHolder's question list of the question on screen. Every bridge callback
     * writes into the Question found at this index when the callback runs, and the load task also
     * reads it when it runs rather than when it was started.
     */
    private int mPosition = 0;
    /**
     * Set to this same view by setProperties; onResume reloads through it.
     */
    WebView webView;
    /**
     * Created on the thread that constructs the view, normally the main thread. Bridge methods
     * arrive on a WebView thread, so all button, dialog and popup work is posted through this
     * handler.
     */
    final Handler handler = new Handler();
    /**
     * Used for dialogs, popups, resources, preferences and the external files directory; the
     * Dialog and PopupWindow shown from it need a context that can host windows, such as an
     * Activity.
     */
    Context context;
    /**
     * The page build currently in flight; loadQuestion and cancelLoad cancel it while it is
     * unfinished, so a stale page is not loaded over a newer one.
     */
    @SuppressLint("NewApi")
    private HtmlLoadTask mTestDisplayTask;
    /**
     * Supplied by each loadQuestion call. The load task and every bridge callback enable, disable
     * or dim it, and the popups use it as their anchor, so it must be set before any page is
     * shown.
     */
    TextView nextButton;
    boolean ready = false;

    /**
     * Only a Context constructor exists, so the view is created in code rather than inflated from
     * XML, which would need a constructor taking an AttributeSet; init configures it immediately.
     */
    public QuestionWebView(Context context) {
        super(context);
        init(context);
    }

    private String fontFaceCss() {
        StringBuilder css = new StringBuilder();
        css.append("@font-face {font-family:\"symbol\";src: url(\"file:///android_asset/fonts/symbol.ttf\");}\n");
        css.append("@font-face {font-family:\"Renfrew\";src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n");
        css.append("@font-face {font-family:\"Rupee Foradian\";src: url(\"file:///android_asset/fonts/Rupee_Foradian_0.ttf\");}");
        return css.toString();
    }

    /**
     * Builds the True and False radios for a test page. The radios carry the values "1" and "0"
     * and share the radioName group and the rb class, so a change triggers the page script that
     * sends the checked value to getUserOption. A stored answer equal to "1" or "0" (case ignored)
     * pre-checks its radio; null or any other value leaves both unchecked. disable is either empty
     * or a disabled attribute and goes into both inputs.
     */
    private String buildBooleanChoice(Question thisQuestion, String disable) {
        StringBuilder sb = new StringBuilder();
        // div2 and div3 start with display:none and are revealed by the fadeIn calls in the page
        // script, so their ids must stay in step with that script.
        sb.append((thisQuestion.getUserAnswer() == null || !thisQuestion.getUserAnswer().equalsIgnoreCase("1")) ? "<div id=\"div2\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"radio\" id =\"r1\"  class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "1" + "\" " + (disable) + ">" : "<div id=\"div2\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"radio\" id =\"r1\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "1" + "\" checked=\"checked\"  " + (disable) + ">");
        // The font size is the float from getDimension, i.e. the dimension already converted to
        // pixels for this device.
        sb.append("<label for =\"r1\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + "True" + "</label></div>").append("<br>");
        sb.append((thisQuestion.getUserAnswer() == null || !thisQuestion.getUserAnswer().equalsIgnoreCase("0")) ? "<div id=\"div3\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "0" + "\" " + (disable) + ">" : "<div id=\"div3\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "0" + "\" checked=\"checked\"  " + (disable) + ">");
        sb.append("<label for =\"r2\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + "False" + "</label></div>");
        return sb.toString();
    }

    /**
     * Builds the button that opens the native fill-in dialog. The button's value attribute carries
     * the current answer; the page's showFIBOption passes it to the bridge's showFIBPopup, which
     * pre-fills the dialog's text field with it.
     */
    private String buildFibInput(Question currentQuestion, String disable) {
        StringBuilder sb = new StringBuilder();
        String lbl = "";
        if (!TextUtils.isEmpty("")) {
            lbl = "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label>";
        }
        // With no stored answer the button carries an empty value, so the dialog opens with an
        // empty field and only its hint.
        String button = "<div id=\"div2\" style=\"display:none\">" + lbl + "<button class=\"css-submit\" type='button' value=\"" + "" + "\"\" onclick=\"showFIBOption(this);\" " + (disable) + ">Your Answer</button>";
        // A stored answer replaces that with a Your Answer label and a Change Answer button. The
        // answer is HTML-encoded in both places; the browser decodes the value attribute, so
        // jQuery's val() hands the original text back to the dialog, e.g. "a & b" is written as "a
        // &amp; b" and read back as "a & b".
        if (!TextUtils.isEmpty(currentQuestion.getUserAnswer())) {
            String userAnswer = TextUtils.htmlEncode(currentQuestion.getUserAnswer());
            button = "<div id=\"div3\" style=\"display:none\">" + lbl + "<label style=\"font-weight:bold\"> Your Answer: </label><label for=\"ans\">" + userAnswer + "</label><br><div id=\"div2\" style=\"display:none\">" + lbl + "<button " + (disable) + " class=\"css-submit\" type='button'  value=\"" + userAnswer + "\" onclick=\"showFIBOption(this);\">Change Answer</button>";
        }
        sb.append(button);
        return sb.toString();
    }

    /**
     * Builds the match-the-columns table and its Arrange Columns button for a test page. The left
     * column must be JSON of the form {"Options":{"OptionItems":[{"Value":...},...]}}; the right
     * column may be the same JSON or plain comma-separated text. One table row is written per
     * right-column item, with the left item of the same index beside it while one exists. An empty
     * left column gives an empty string, so the page shows no inputs.
     */
    private String buildMatchColumnInput(Question cq, String disable) {
        StringBuilder content = new StringBuilder();
        if (!cq.getLeftColumn().isEmpty()) {
            JSONArray questionArray = null;
            JSONArray answerArray = null;
            String rightName = "";
            String leftNameValue = "";
            try {
                // A parse failure here is only logged and leaves questionArray null. That skips
                // the table, but the button is still emitted, with empty label lists.
                JSONObject jsonObject = new JSONObject(cq.getLeftColumn());
                JSONObject optionsObject = jsonObject.getJSONObject("Options");
                questionArray = optionsObject.getJSONArray("OptionItems");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // the answer column is only read when the question column could be parsed
            if (questionArray != null) {
                try {
                    // an answer column of plain comma-separated text has no Options and is split below
                    JSONObject jsonObject2 = cq.getRightColumn().trim().startsWith("{") ? new JSONObject(cq.getRightColumn()) : new JSONObject();
                    if (jsonObject2.has("Options")) {
                        JSONObject optionsObject2 = jsonObject2.getJSONObject("Options");
                        answerArray = optionsObject2.getJSONArray("OptionItems");
                        // rightName collects one label per row that has a left item and
                        // leftNameValue one label per right item; showMatchColumn later counts
                        // these lists to size its grid. Example: 3 left items and 4 right items
                        // give 4 rows, the last with empty left cells, 3 row labels and 4 column
                        // labels.
                        for (int j = 0; j < answerArray.length(); j++) {
                            leftNameValue += AppUtils.numberToLetterRange(j + 1) + ",";
                            String answerValue = answerArray.getJSONObject(j).getString("Value");
                            // Left items beyond the number of right items are never shown, because
                            // the loop runs over the right column only.
                            if (j < questionArray.length()) {
                                rightName += AppUtils.numberToLetterUpper(j + 1) + ",";
                                JSONObject questionObj = questionArray.getJSONObject(j);
                                content.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r1\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterUpper(j + 1) + ". " + questionObj.getString("Value") + "</label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r2\" style =\"vertical-align:top;font-size:20px\"> ----- </label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterRange(j + 1) + ". " + answerValue + "</label></div></div>");
                            } else {
                                content.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterRange(j + 1) + ". " + answerValue + "</label></div></div>");
                            }
                        }
                    } else {
                        // Plain-text answers are split on commas, and Java's split drops trailing
                        // empty pieces, so "x,y," yields two rows. Each piece is inserted as is,
                        // without trimming.
                        String[] test = cq.getRightColumn().split(",");
                        for (int k = 0; k < test.length; k++) {
                            leftNameValue += AppUtils.numberToLetterRange(k + 1) + ",";
                            if (k < questionArray.length()) {
                                rightName += AppUtils.numberToLetterUpper(k + 1) + ",";
                                JSONObject questionObj = questionArray.getJSONObject(k);
                                content.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r1\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterUpper(k + 1) + ". " + questionObj.getString("Value") + "</label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r2\" style =\"vertical-align:top;font-size:20px\"> ----- </label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterRange(k + 1) + ". " + test[k] + "</label></div></div>");
                            } else {
                                content.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterRange(k + 1) + ". " + test[k] + "</label></div></div>");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Remove the comma left after the last label; showMatchColumn splits these lists on
            // commas.
            leftNameValue = leftNameValue.replaceAll(",$", "");
            rightName = rightName.replaceAll(",$", "");

            // The button value packs row labels, column labels and the stored answer as
            // rows'columns'answer for showMatchColumn. The space appended after trimming keeps a
            // third piece when there is no stored answer, because Java's split("'") drops a
            // trailing empty string and showMatchColumn reads ans[2] without a check.
            String button = "<br><div id=\"div8\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><button " + disable + "  class=\"css-submit\" type='button' value=\"" + (rightName + "'" + leftNameValue + "'" + (cq.getUserAnswer() == null ? "" : cq.getUserAnswer())).trim() + " \" onclick=\"showMatchColumn(this);\">Arrange Columns</button>";
            // With a stored answer the Arrange button is replaced by a read-only summary plus a
            // Change Columns button carrying the same packed value, so the popup reopens with the
            // boxes already checked.
            if (!TextUtils.isEmpty(cq.getUserAnswer())) {
                // The stored answer lists each row's chosen column numbers, rows separated by
                // commas and columns within a row by colons. Each non-empty row becomes its row
                // label, "->" and its columns joined by commas, with " ; " after every row.
                String[] ans = cq.getUserAnswer().split(",");
                String op = " ";
                for (int k = 0; k < ans.length; k++) {
                    if (!ans[k].isEmpty()) {
                        op += AppUtils.numberToLetterUpper(k + 1) + "->" + ans[k].replace(":", ",") + " ; ";
                    }
                }
                // Cut the final " ; " (three characters) and turn the column numbers 1 to 6 into P
                // to U. Example: "1:3,,2" gives entries for rows 1 and 3, shown as the row 1 label
                // followed by "->P,R ; " and the row 3 label followed by "->Q". The digit
                // replacement runs over the whole summary, labels included.
                button = "<br><div id=\"div9\" " + disable + "><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label style=\"font-weight:bold\"> Your Answer: </label><label for=\"ans\">" + op.substring(0, op.length() - 3).replace("1", "P").replace("2", "Q").replace("3", "R").replace("4", "S").replace("5", "T").replace("6", "U") + "</label><br><br><div id=\"div8\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><button " + disable + "  class=\"css-submit\" type='button'  value=\"" + (rightName + "'" + leftNameValue + "'" + (cq.getUserAnswer() == null ? "" : cq.getUserAnswer())).trim() + "\" onclick=\"showMatchColumn(this);\">Change Columns</button>";
            }
            content.append(button);
        }
        return content.toString();
    }

    /**
     * Builds up to six checkboxes for options A to F, skipping empty options, with the values 1 to
     * 6. Each change calls the page's UpdateStudentSelection, which forwards the value and checked
     * state to getCheckBoxSelectedOption. A box is pre-checked when the stored answer contains its
     * digit anywhere, e.g. "1,3" pre-checks A and C; this substring test works because option
     * numbers are single digits.
     */
    private String buildMultiChoiceInput(Question cq, String disable) {
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(cq.getOptionA())) {
            // div2 to div7 stand for options A to F and are faded in by the page script in that
            // order; a skipped option leaves its id unused.
            String input = "<div id=\"div2\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"checkbox\" id =\"r1\"  class=\"css-checkbox cb\" name=\"checkBoxName1\" value=\"" + 1 + "\" onchange=\"UpdateStudentSelection(this);\" " + disable + ">";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().contains(1 + "")) ? input : "<div id=\"div2\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"checkbox\" id =\"r1\" class=\"css-checkbox cb\" name=\"checkBoxName1\" value=\"" + 1 + "\" checked=\"checked\" onchange=\"UpdateStudentSelection(this);\" " + disable + ">");
            content.append("A.<label for =\"r1\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionA() + "</label></div>");
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionB())) {
            String input = "<div id=\"div3\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"checkbox\" id =\"r2\" class=\"css-checkbox cb\" name=\"checkBoxName2\" value=\"" + 2 + "\" onchange=\"UpdateStudentSelection(this);\" " + disable + ">";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().contains(2 + "")) ? input : "<div id=\"div3\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"checkbox\" id =\"r2\" class=\"css-checkbox cb\" name=\"checkBoxName2\" value=\"" + 2 + "\" checked=\"checked\" onchange=\"UpdateStudentSelection(this);\" " + disable + ">");
            content.append("B.<label for =\"r2\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionB() + "</label></div>");
            content.append("<br><br>");
        }

        if (!TextUtils.isEmpty(cq.getOptionC())) {
            // Each checkbox has its own name, checkBoxName1 to 6, so the boxes are independent;
            // only the value reaches the bridge.
            String input = "<div id=\"div4\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"checkbox\"id =\"r3\" class=\"css-checkbox cb\" name=\"checkBoxName3\" value=\"" + 3 + "\" onchange=\"UpdateStudentSelection(this);\" " + disable + ">";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().contains(3 + "")) ? input : "<div id=\"div4\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"checkbox\" id =\"r3\" class=\"css-checkbox cb\" name=\"checkBoxName3\" value=\"" + 3 + "\" checked=\"checked\" onchange=\"UpdateStudentSelection(this);\" " + disable + ">");
            content.append("C.<label for =\"r3\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionC() + "</label></div>");
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionD())) {
            String input = "<div id=\"div5\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"checkbox\"id =\"r4\" class=\"css-checkbox cb\" name=\"checkBoxName4\" value=\"" + 4 + "\" onchange=\"UpdateStudentSelection(this);\" " + disable + ">";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().contains(4 + "")) ? input : "<div id=\"div5\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"checkbox\" id =\"r4\" class=\"css-checkbox cb\" name=\"checkBoxName4\" value=\"" + 4 + "\" checked=\"checked\" onchange=\"UpdateStudentSelection(this);\" " + disable + ">");
            content.append("D.<label for =\"r4\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionD() + "</label></div>");
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionE())) {
            String input = "<div id=\"div6\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"checkbox\"id =\"r5\" class=\"css-checkbox cb\" name=\"checkBoxName5\" value=\"" + 5 + "\" onchange=\"UpdateStudentSelection(this);\" " + disable + ">";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().contains(5 + "")) ? input : "<div id=\"div6\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"checkbox\" id =\"r5\" class=\"css-checkbox cb\" name=\"checkBoxName5\" value=\"" + 5 + "\" checked=\"checked\" onchange=\"UpdateStudentSelection(this);\" " + disable + ">");
            content.append("E.<label for =\"r5\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionE() + "</label></div>");
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionF())) {
            String input = "<div id=\"div7\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"checkbox\"id =\"r6\" class=\"css-checkbox cb\" name=\"checkBoxName6\" value=\"" + 6 + "\" onchange=\"UpdateStudentSelection(this);\" " + disable + ">";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().contains(6 + "")) ? input : "<div id=\"div7\" style=\"display:none;\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><input type=\"checkbox\" id =\"r6\" class=\"css-checkbox cb\" name=\"checkBoxName6\" value=\"" + 6 + "\" checked=\"checked\" onchange=\"UpdateStudentSelection(this);\" " + disable + ">");
            content.append("F.<label for =\"r6\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionF() + "</label></div>");
            content.append("<br><br>");
        }
        return content.toString();
    }

    /**
     * Builds the numbered option list and the Arrange Options button for an ordering question.
     * rightName collects the numbers of the non-empty options, e.g. options A, B and D give
     * "1,2,4". That list becomes the button value, which showOrderoption passes to the bridge's
     * showOrderOption as the starting order.
     */
    private String buildOrderInput(Question cq, String disable) {
        StringBuilder content = new StringBuilder();
        String rightName = "";
        if (!TextUtils.isEmpty(cq.getOptionA())) {
            // Options are listed by their number 1 to 6 rather than by letter, matching the
            // numbers the order popup shows and the stored order uses.
            content.append(" <div id=\"div2\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label for =\"r1\" style =\"vertical-align:top;font-size:20px;width:75%\">" + 1 + ".  ---  " + cq.getOptionA() + "</label></div>");
            content.append("<br>");
            rightName += 1 + ",";

        }

        if (!TextUtils.isEmpty(cq.getOptionB())) {
            content.append("<div id=\"div3\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label for =\"r2\" style =\"vertical-align:top;font-size:20px;width:75%\">" + 2 + ".  ---  " + cq.getOptionB() + "</label></div>");
            content.append("<br>");
            rightName += 2 + ",";
        }

        if (!TextUtils.isEmpty(cq.getOptionC())) {
            content.append("<div id=\"div4\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label for =\"r3\" style =\"vertical-align:top;font-size:20px;width:75%\">" + 3 + ". ---  " + cq.getOptionC() + "</label></div>");
            content.append("<br>");
            rightName += 3 + ",";
        }
        if (!TextUtils.isEmpty(cq.getOptionD())) {
            content.append("<div id=\"div5\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label for =\"r4\"  style =\"vertical-align:top;font-size:20px;width:75%\">" + 4 + ". ---  " + cq.getOptionD() + "</label></div>");
            content.append("<br>");
            rightName += 4 + ",";
        }
        if (!TextUtils.isEmpty(cq.getOptionE())) {
            content.append("<div id=\"div6\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label for =\"r5\"  style =\"vertical-align:top;font-size:20px;width:75%\">" + 5 + ". ---  " + cq.getOptionE() + "</label></div>");
            content.append("<br>");
            rightName += 5 + ",";
        }
        if (!TextUtils.isEmpty(cq.getOptionF())) {
            content.append("<div id=\"div7\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label for =\"r6\" style =\"vertical-align:top;font-size:20px;width:75%\">" + 6 + ".  ---  " + cq.getOptionF() + "</label></div>");
            rightName += 6 + ",";
        }

        // substring drops the last comma; the space written after the list is removed again by the
        // trim in showOrderOption.
        String button = "<br><div id=\"div8\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><button " + disable + "  class=\"css-submit\" type='button' value=\"" + (rightName.substring(0, rightName.length() - 1)) + " \" onclick=\"showOrderoption(this);\">Arrange Options</button>";

        // Once an order is stored, the page shows it as Your Order and the button carries that
        // order, so the popup reopens with the last arrangement. The browser decodes the
        // HTML-encoded value before val() reads it.
        if (!TextUtils.isEmpty(cq.getUserAnswer())) {
            String userAnswer = TextUtils.htmlEncode(cq.getUserAnswer());
            button = "<br><div id=\"div9\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label style=\"font-weight:bold\"> Your Order: </label><label for=\"ans\">" + userAnswer + "</label><br><div id=\"div8\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><button " + disable + " class=\"css-submit\" type='button'  value=\"" + userAnswer + "\" onclick=\"showOrderoption(this);\">Change Options</button>";
        }
        content.append(button);
        return content.toString();
    }

    /**
     * Builds radios for options A to F with the values "1" to "6" in the single radioName group,
     * skipping empty options. The stored answer pre-checks the radio whose value it equals, case
     * ignored, so at most one is checked. Changing the selection fires the page's .rb handler,
     * which sends the checked value to getUserOption.
     */
    private String buildSingleChoiceInput(Question cq, String disable) {
        // The icon label is white on the test page; the review builders use an orange variant to
        // flag the user's choice.
        String label = "<label class =\"icon-\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";color:#ffffff\">Y</label>";
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(cq.getOptionA())) {
            String input = "<div id=\"div2\" style=\"display:none\">" + label + "<input type=\"radio\" id =\"r1\"  class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "1" + "\" " + (disable) + ">";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().equalsIgnoreCase("1")) ? input : "<div id=\"div2\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r1\" class=\"css-checkbox rb \" name=\"radioName\" value=\"" + "1" + "\" checked=\"checked\" " + (disable) + ">");
            content.append("A.<label for =\"r1\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionA() + "</label></div>");
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionB())) {
            String input = "<div id=\"div3\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "2" + "\"  " + (disable) + ">";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().equalsIgnoreCase("2")) ? input : "<div id=\"div3\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "2" + "\" checked=\"checked\"  " + (disable) + ">");
            content.append("B.<label for =\"r2\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionB() + "</label></div>");
            content.append("<br><br>");
        }

        if (!TextUtils.isEmpty(cq.getOptionC())) {
            String input = "<div id=\"div4\" style=\"display:none;\">" + label + "<input type=\"radio\"id =\"r3\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "3" + "\"  " + (disable) + ">";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().equalsIgnoreCase("3")) ? input : "<div id=\"div4\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r3\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "3" + "\" checked=\"checked\" " + (disable) + ">");
            content.append("C.<label for =\"r3\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionC() + "</label></div>");
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionD())) {
            String input = "<div id=\"div5\" style=\"display:none;\">" + label + "<input type=\"radio\"id =\"r4\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "4" + "\"  " + (disable) + ">";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().equalsIgnoreCase("4")) ? input : "<div id=\"div5\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r4\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "4" + "\" checked=\"checked\" " + (disable) + ">");
            content.append("D.<label for =\"r4\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionD() + "</label></div>");
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionE())) {
            String input = "<div id=\"div6\" style=\"display:none;\">" + label + "<input type=\"radio\"id =\"r5\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "5" + "\" " + (disable) + ">";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().equalsIgnoreCase("5")) ? input : "<div id=\"div6\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r5\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "5" + "\" checked=\"checked\" " + (disable) + ">");
            content.append("E.<label for =\"r5\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionE() + "</label></div>");
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionF())) {
            String input = "<div id=\"div7\" style=\"display:none;\">" + label + "<input type=\"radio\"id =\"r6\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "6" + "\" " + (disable) + ">";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().equalsIgnoreCase("6")) ? input : "<div id=\"div7\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r6\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "6" + "\" checked=\"checked\" " + (disable) + ">");
            content.append("F.<label for =\"r6\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionF() + "</label></div>");
            content.append("<br><br>");
        }
        return content.toString();
    }

    /**
     * Builds the disabled True and False radios for review. The user's pick, "1" or "0", is
     * checked and gets the orange icon label. The correct answer is compared as the words "true"
     * or "false", case ignored, and that option's label gets the selectrdo class. A correct answer
     * that is neither word marks neither label, and getCorrectAnswer must not be null.
     */
    private String buildBooleanChoiceReview(Question thisQuestion) {
        String label = "<label class =\"icon-\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";color:#eaa53c\">Y</label>";
        StringBuilder sb = new StringBuilder();
        // Unpicked options use the white icon label, so only the user's choice stands out in
        // orange.
        String input = "<div id=\"div2\" style=\"display:none\">" + "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label>" + "<input type=\"radio\" id =\"r1\"  class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "1" + "\" disabled =\"disabled\">";
        String option = "<label for =\"r1\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + "True" + "</label></div>";
        sb.append((thisQuestion.getUserAnswer() == null || !thisQuestion.getUserAnswer().equalsIgnoreCase("1")) ? input : "<div id=\"div2\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r1\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "1" + "\"  disabled =\"disabled\" checked=\"checked\">");
        // The selectrdo class is what the stylesheet uses to mark the correct option; the label
        // text itself is the same either way.
        sb.append(thisQuestion.getCorrectAnswer().equalsIgnoreCase("true") ? ("<label for =\"r1\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + "True" + "</label></div>") : option);
        sb.append("<br>");
        input = "<div id=\"div3\" style=\"display:none;\">" + "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label>" + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "0" + "\" disabled =\"disabled\">";
        option = "<label for =\"r2\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + "False" + "</label></div>";
        sb.append((thisQuestion.getUserAnswer() == null || !thisQuestion.getUserAnswer().equalsIgnoreCase("0")) ? input : "<div id=\"div3\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "0" + "\"  disabled =\"disabled\" checked=\"checked\">");
        sb.append(thisQuestion.getCorrectAnswer().equalsIgnoreCase("false") ? ("<label for =\"r2\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + "False" + "</label></div>") : option);
        return sb.toString();
    }

    /**
     * Shows the stored fill-in answer, HTML-encoded, beside the orange icon, or Skipped when the
     * answer is empty or null.
     */
    private String buildFibReview(Question currentQuestion) {
        StringBuilder sb = new StringBuilder();
        String skipped = "<div id=\"div3\">" + "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#eaa53c\">Y</label>" + "<label for=\"ans\"> Skipped</label></div>";
        String button = "<div id=\"div3\">" + "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#eaa53c\">Y</label>" + "<label for=\"ans\"> " + TextUtils.htmlEncode(currentQuestion.getUserAnswer()) + "</label></div>";
        sb.append((!TextUtils.isEmpty(currentQuestion.getUserAnswer())) ? button : skipped);
        return sb.toString();
    }

    /**
     * Builds the same column table as buildMatchColumnInput, without a button, followed by the
     * user's arrangement or Skipped. Here the right column is always parsed as JSON first; plain
     * comma text makes that parse throw, and the catch block renders it by splitting on commas
     * instead.
     */
    private String buildMatchColumnReview(Question cq) {
        String lbl = "";
        StringBuilder content = new StringBuilder();
        // An empty left column yields no table and no Skipped line, so the review shows only the
        // question text.
        if (!cq.getLeftColumn().isEmpty()) {
            JSONArray questionArray = null;
            JSONArray answerArray = null;
            String rightName = "";
            try {
                JSONObject jsonObject = new JSONObject(cq.getLeftColumn());
                JSONObject optionsObject = jsonObject.getJSONObject("Options");
                questionArray = optionsObject.getJSONArray("OptionItems");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // the answer column is only read when the question column could be parsed
            if (questionArray != null) {
                try {
                    // No check for a leading brace here, unlike the test page: non-JSON text
                    // throws at once and is handled by the catch below.
                    JSONObject jsonObject2 = new JSONObject(cq.getRightColumn());
                    if (jsonObject2.has("Options")) {
                        JSONObject optionsObject2 = jsonObject2.getJSONObject("Options");
                        answerArray = optionsObject2.getJSONArray("OptionItems");
                        for (int k = 0; k < answerArray.length(); k++) {
                            JSONObject answerObj = answerArray.getJSONObject(k);
                            lbl += AppUtils.numberToLetterRange(k + 1) + ",";
                            if (k < questionArray.length()) {
                                rightName += AppUtils.numberToLetterUpper(k + 1) + ",";
                                JSONObject questionObj = questionArray.getJSONObject(k);
                                content.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r1\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterUpper(k + 1) + ". " + questionObj.getString("Value") + "</label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r2\" style =\"vertical-align:top;font-size:20px\"> ----- </label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterRange(k + 1) + ". " + answerObj.getString("Value") + "</label></div></div>");
                            } else {
                                content.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div>" +
                                        "<div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\">" +
                                        "<label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterRange(k + 1) + ". " +
                                        answerObj.getString("Value") + "</label></div></div>");
                            }
                        }
                    } else {
                        String[] test = cq.getRightColumn().split(",");
                        for (int k = 0; k < test.length; k++) {
                            lbl += AppUtils.numberToLetterRange(k + 1) + ",";
                            if (k < questionArray.length()) {
                                rightName += AppUtils.numberToLetterUpper(k + 1) + ",";
                                JSONObject questionObj = questionArray.getJSONObject(k);
                                content.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r1\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterUpper(k + 1) + ". " + questionObj.getString("Value") + "</label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r2\" style =\"vertical-align:top;font-size:20px\"> ----- </label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterRange(k + 1) + ". " + test[k] + "</label></div></div>");
                            } else {
                                content.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterRange(k + 1) + ". " + test[k] + "</label></div></div>");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fallback for a right column that is not JSON, with the same row layout as
                    // the plain-text branch above; questionArray is known to be non-null here.
                    String[] test = cq.getRightColumn().split(",");
                    try {
                        for (int k = 0; k < test.length; k++) {
                            lbl += AppUtils.numberToLetterRange(k + 1) + ",";
                            if (k < questionArray.length()) {
                                rightName += AppUtils.numberToLetterUpper(k + 1) + ",";
                                JSONObject questionObj = questionArray.getJSONObject(k);
                                content.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r1\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterUpper(k + 1) + ". " + questionObj.getString("Value") + "</label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r2\" style =\"vertical-align:top;font-size:20px\"> ----- </label></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterRange(k + 1) + ". " + test[k] + "</label></div></div>");
                            } else {
                                content.append("<div  class=\"col-md-12 col-sm-12 col-lg-12 col-xs-12\"><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"></div><div class=\"col-md-4 col-sm-4 col-lg-4 col-xs-4\"><label for =\"r3\" style =\"vertical-align:top;font-size:20px\">" + AppUtils.numberToLetterRange(k + 1) + ". " + test[k] + "</label></div></div>");
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Skipped stays when there is no answer and also when every row of the answer is
            // empty, e.g. ",,,,,", which Java's split turns into no pieces at all.
            String skipped = "<div id=\"div3\">" + "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#eaa53c\">Y</label>" + "<label for=\"ans\"> Skipped</label></div>";
            if (!TextUtils.isEmpty(cq.getUserAnswer())) {
                // Same decoding as on the test page: one entry per non-empty row, columns shown
                // with commas.
                String ans2[] = cq.getUserAnswer().split(",");
                String op = " ";
                for (int k = 0; k < ans2.length; k++) {
                    if (!ans2[k].isEmpty()) {
                        op += AppUtils.numberToLetterUpper(k + 1) + "->" + ans2[k].replace(":", ",") + " ; ";
                    }
                }
                // The check keeps the substring below from running on the bare leading space,
                // where there is no " ; " to cut.
                if (!op.trim().isEmpty()) {
                    skipped = "<div id=\"div3\">" + "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#eaa53c\">Y</label>" + "<label for=\"ans\"> " + op.substring(0, op.length() - 3).replace("1", "P").replace("2", "Q").replace("3", "R").replace("4", "S").replace("5", "T").replace("6", "U") + "</label></div>";
                }

            }
            content.append("<br>");
            content.append(skipped);
            content.append("<br>");
            content.append("<br>");
        }
        return content.toString();
    }

    /**
     * Builds disabled checkboxes for review. An option whose digit appears in the correct answer
     * gets the selectchk class on its label; an option whose digit appears in the user answer gets
     * the orange icon. The checked attribute is written only in the branch for options outside the
     * correct answer, so a correct option the user chose is marked by the orange icon and
     * selectchk label rather than a tick.
     */
    private String buildMultiChoiceReview(Question cq) {
        // label flags a user choice in orange; label2 is the white icon used for options the user
        // did not choose.
        String label = "<label class =\"icon-\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";color:#eaa53c\">Y</label>";
        String label2 = "<label class =\"icon-\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";color:#ffffff\">Y</label>";
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(cq.getOptionA())) {
            String input = "<div id=\"div2\" style=\"display:none\">" + label2 + "<input type=\"checkbox\" id =\"r1\"  class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 1 + "\" disabled =\"disabled\">";
            String option = "A.<label for =\"r1\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionA() + "</label></div>";
            // The digit is searched as a substring of the correct answer, e.g. "2,4" marks B and
            // D; getCorrectAnswer must not be null.
            if (cq.getCorrectAnswer().contains("1")) {
                content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().contains(1 + "") ? input : "<div id=\"div2\" style=\"display:none;\">" + label + "<input type=\"checkbox\" id =\"r1\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 1 + "\"  disabled =\"disabled\">") + "A.<label for =\"r1\" class=\"css-label cb1 selectchk\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionA() + "</label></div>");
            } else {
                content.append(cq.getUserAnswer() == null || !cq.getUserAnswer().contains(1 + "") ? input : "<div id=\"div2\" style=\"display:none;\">" + label + "<input type=\"checkbox\" id =\"r1\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 1 + "\"  disabled =\"disabled\" checked=\"checked\">");
                content.append(option);
            }
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionB())) {
            String input = "<div id=\"div3\" style=\"display:none;\">" + label2 + "<input type=\"checkbox\" id =\"r2\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 2 + "\" disabled =\"disabled\">";
            String option = "B.<label for =\"r2\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionB() + "</label></div>";
            if (cq.getCorrectAnswer().contains("2")) {
                content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().contains(2 + "") ? input : "<div id=\"div3\" style=\"display:none;\">" + label + "<input type=\"checkbox\" id =\"r2\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 2 + "\"  disabled =\"disabled\">") + "B.<label for =\"r2\" class=\"css-label cb1 selectchk\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionB() + "</label></div>");
            } else {
                content.append(cq.getUserAnswer() == null || !cq.getUserAnswer().contains(2 + "") ? input : "<div id=\"div3\" style=\"display:none;\">" + label + "<input type=\"checkbox\" id =\"r2\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 2 + "\"  disabled =\"disabled\" checked=\"checked\">");
                content.append(option);
            }
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionC())) {
            String input = "<div id=\"div4\" style=\"display:none;\">" + label2 + "<input type=\"checkbox\" id =\"r3\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 3 + "\" disabled =\"disabled\">";
            String option = "C.<label for =\"r3\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionC() + "</label></div>";
            if (cq.getCorrectAnswer().contains("3")) {
                content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().contains(3 + "") ? input : "<div id=\"div4\" style=\"display:none;\">" + label + "<input type=\"checkbox\" id =\"r3\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 3 + "\"  disabled =\"disabled\">") + "C.<label for =\"r3\" class=\"css-label cb1 selectchk\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionC() + "</label></div>");
            } else {
                content.append(cq.getUserAnswer() == null || !cq.getUserAnswer().contains(3 + "") ? input : "<div id=\"div4\" style=\"display:none;\">" + label + "<input type=\"checkbox\" id =\"r3\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 3 + "\"  disabled =\"disabled\" checked=\"checked\">");
                content.append(option);
            }
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionD())) {
            String input = "<div id=\"div5\" style=\"display:none;\">" + label2 + "<input type=\"checkbox\" id =\"r4\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 4 + "\" disabled =\"disabled\">";
            String option = "D.<label for =\"r4\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionD() + "</label></div>";
            if (cq.getCorrectAnswer().contains("4")) {
                content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().contains(4 + "") ? input : "<div id=\"div5\" style=\"display:none;\">" + label + "<input type=\"checkbox\" id =\"r4\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 4 + "\"  disabled =\"disabled\">") + "D.<label for =\"r4\" class=\"css-label cb1 selectchk\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionD() + "</label></div>");
            } else {
                content.append(cq.getUserAnswer() == null || !cq.getUserAnswer().contains(4 + "") ? input : "<div id=\"div5\" style=\"display:none;\">" + label + "<input type=\"checkbox\" id =\"r4\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 4 + "\"  disabled =\"disabled\" checked=\"checked\">");
                content.append(option);
            }
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionE())) {
            String input = "<div id=\"div6\" style=\"display:none;\">" + label2 + "<input type=\"checkbox\" id =\"r5\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 5 + "\" disabled =\"disabled\">";
            String option = "E.<label for =\"r5\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionE() + "</label></div>";
            if (cq.getCorrectAnswer().contains("5")) {
                content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().contains(5 + "") ? input : "<div id=\"div6\" style=\"display:none;\">" + label + "<input type=\"checkbox\" id =\"r5\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 5 + "\"  disabled =\"disabled\">") + "E.<label for =\"r5\" class=\"css-label cb1 selectchk\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionE() + "</label></div>");
            } else {
                content.append(cq.getUserAnswer() == null || !cq.getUserAnswer().contains(5 + "") ? input : "<div id=\"div6\" style=\"display:none;\">" + label + "<input type=\"checkbox\" id =\"r5\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 5 + "\"  disabled =\"disabled\" checked=\"checked\">");
                content.append(option);
            }
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionF())) {
            String input = "<div id=\"div7\" style=\"display:none;\">" + label2 + "<input type=\"checkbox\" id =\"r6\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 6 + "\" disabled =\"disabled\">";
            String option = "F.<label for =\"r6\" class=\"css-label cb1\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionF() + "</label></div>";
            if (cq.getCorrectAnswer().contains("6")) {
                content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().contains(6 + "") ? input : "<div id=\"div7\" style=\"display:none;\">" + label + "<input type=\"checkbox\" id =\"r6\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 6 + "\"  disabled =\"disabled\">") + "F.<label for =\"r6\" class=\"css-label cb1 selectchk\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionF() + "</label></div>");
            } else {
                content.append(cq.getUserAnswer() == null || !cq.getUserAnswer().contains(6 + "") ? input : "<div id=\"div7\" style=\"display:none;\">" + label + "<input type=\"checkbox\" id =\"r6\" class=\"css-checkbox cb\" name=\"checkboxName\" value=\"" + 6 + "\"  disabled =\"disabled\" checked=\"checked\">");
                content.append(option);
            }
        }
        return content.toString();
    }

    /**
     * Lists the options with their numbers 1 to 6 as on the test page, then the stored order,
     * HTML-encoded, or Skipped in div8, which the review script fades in together with div7.
     */
    private String buildOrderReview(Question cq) {
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(cq.getOptionA())) {
            content.append(" <div id=\"div2\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label for =\"r1\" style =\"vertical-align:top;font-size:20px;width:75%\">" + 1 + ".  ---  " + cq.getOptionA() + "</label></div>");
            content.append("<br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionB())) {
            content.append("<div id=\"div3\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label for =\"r2\" style =\"vertical-align:top;font-size:20px;width:75%\">" + 2 + ".  ---  " + cq.getOptionB() + "</label></div>");
            content.append("<br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionC())) {
            content.append("<div id=\"div4\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label for =\"r3\" style =\"vertical-align:top;font-size:20px;width:75%\">" + 3 + ". ---  " + cq.getOptionC() + "</label></div>");
            content.append("<br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionD())) {
            content.append("<div id=\"div5\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label for =\"r4\"  style =\"vertical-align:top;font-size:20px;width:75%\">" + 4 + ". ---  " + cq.getOptionD() + "</label></div>");
            content.append("<br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionE())) {
            content.append("<div id=\"div6\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label for =\"r5\"  style =\"vertical-align:top;font-size:20px;width:75%\">" + 5 + ". ---  " + cq.getOptionE() + "</label></div>");
            content.append("<br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionF())) {
            content.append("<div id=\"div7\" style=\"display:none\"><label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#ffffff\">Y</label><label for =\"r6\" style =\"vertical-align:top;font-size:20px;width:75%\">" + 6 + ".  ---  " + cq.getOptionF() + "</label></div>");
            content.append("<br>");
        }

        // Both candidates are built first and one is picked by whether a user answer exists.
        String skipped = "<div id=\"div8\">" + "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#eaa53c\">Y</label>" + "<label for=\"ans\"> Skipped</label></div>";
        String button = "<div id=\"div8\">" + "<label class =\"icon-\" style =\"vertical-align:top;font-size:25px;color:#eaa53c\">Y</label>" + "<label for=\"ans\"> " + TextUtils.htmlEncode(cq.getUserAnswer()) + "</label></div>";
        content.append((!TextUtils.isEmpty(cq.getUserAnswer())) ? button : skipped);
        return content.toString();
    }

    /**
     * Builds disabled radios for review: the radio equal to the user answer is checked and gets
     * the orange icon, and the option whose number equals the correct answer gets the selectrdo
     * label. The correct answer is parsed as a number once per shown option, so it must be numeric
     * text such as "3"; anything else throws NumberFormatException while the page is being built.
     */
    private String buildSingleChoiceReview(Question cq) {
        String label = "<label class =\"icon-\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";color:#eaa53c\">Y</label>";
        String label2 = "<label class =\"icon-\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";color:#ffffff\">Y</label>";
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(cq.getOptionA())) {
            String input = "<div id=\"div2\" style=\"display:none\">" + label2 + "<input type=\"radio\" id =\"r1\"  class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "1" + "\" disabled =\"disabled\">";
            String option = "A.<label for =\"r1\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionA() + "</label></div>";
            // Only the user's pick gets the orange label; every other radio keeps the white
            // label2.
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().equalsIgnoreCase("1")) ? input : "<div id=\"div2\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r1\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "1" + "\"  disabled =\"disabled\" checked=\"checked\">");
            content.append(Float.parseFloat(cq.getCorrectAnswer()) == 1 ? ("A.<label for =\"r1\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionA() + "</label></div>") : option);
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionB())) {
            String input = "<div id=\"div3\" style=\"display:none;\">" + label2 + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "2" + "\" disabled =\"disabled\">";
            String option = "B.<label for =\"r2\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionB() + "</label></div>";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().equalsIgnoreCase("2")) ? input : "<div id=\"div3\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r2\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "2" + "\"  disabled =\"disabled\" checked=\"checked\">");
            content.append(Integer.parseInt(cq.getCorrectAnswer()) == 2 ? ("B.<label for =\"r2\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionB() + "</label></div>") : option);
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionC())) {
            String input = "<div id=\"div4\" style=\"display:none;\">" + label2 + "<input type=\"radio\" id =\"r3\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "3" + "\" disabled =\"disabled\">";
            String option = "C.<label for =\"r3\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionC() + "</label></div>";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().equalsIgnoreCase("3")) ? input : "<div id=\"div4\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r3\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "3" + "\"  disabled =\"disabled\" checked=\"checked\">");
            content.append(Integer.parseInt(cq.getCorrectAnswer()) == 3 ? ("C.<label for =\"r3\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionC() + "</label></div>") : option);
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionD())) {
            String input = "<div id=\"div5\" style=\"display:none;\">" + label2 + "<input type=\"radio\" id =\"r4\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "4" + "\" disabled =\"disabled\">";
            String option = "D.<label for =\"r4\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionD() + "</label></div>";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().equalsIgnoreCase("4")) ? input : "<div id=\"div5\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r4\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "4" + "\"  disabled =\"disabled\" checked=\"checked\">");
            content.append(Integer.parseInt(cq.getCorrectAnswer()) == 4 ? ("D.<label for =\"r4\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionD() + "</label></div>") : option);
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionE())) {
            String input = "<div id=\"div6\" style=\"display:none;\">" + label2 + "<input type=\"radio\" id =\"r5\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "5" + "\" disabled =\"disabled\">";
            String option = "E.<label for =\"r5\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionE() + "</label></div>";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().equalsIgnoreCase("5")) ? input : "<div id=\"div6\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r5\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "5" + "\"  disabled =\"disabled\" checked=\"checked\">");
            content.append(Integer.parseInt(cq.getCorrectAnswer()) == 5 ? ("E.<label for =\"r5\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionE() + "</label></div>") : option);
            content.append("<br><br>");
        }
        if (!TextUtils.isEmpty(cq.getOptionF())) {
            String input = "<div id=\"div7\" style=\"display:none;\">" + label2 + "<input type=\"radio\" id =\"r6\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "6" + "\" disabled =\"disabled\">";
            String option = "F.<label for =\"r6\" class=\"css-label cb0\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionF() + "</label></div>";
            content.append((cq.getUserAnswer() == null || !cq.getUserAnswer().equalsIgnoreCase("6")) ? input : "<div id=\"div7\" style=\"display:none;\">" + label + "<input type=\"radio\" id =\"r6\" class=\"css-checkbox rb\" name=\"radioName\" value=\"" + "6" + "\"  disabled =\"disabled\" checked=\"checked\">");
            content.append(Integer.parseInt(cq.getCorrectAnswer()) == 6 ? ("F.<label for =\"r6\" class=\"css-label cb0 selectrdo\" style =\"vertical-align:top;font-size:" + getResources().getDimension(DimenIds.textSize) + ";width:75%\">" + cq.getOptionF() + "</label></div>") : option);
        }
        return content.toString();
    }

    /**
     * Stores the context before setProperties, which needs it to construct the JsBridge.
     */
    private void init(Context context) {
        this.context = context;
        this.setProperties(this);
    }

    /**
     * Decides whether the question at mPosition must be locked because its section has reached its
     * answer cap. Only a question without a user answer can be locked, so answers already given
     * stay editable. Limit type 0 means no cap; otherwise the method counts questions in the same
     * section that are attempted and have any of a correct answer, user answer, selected options
     * or answer history, and locks once that count reaches getMaxAnswers. Example: with a cap of 5
     * and five such questions, a further unanswered question in the section is locked.
     */
    private boolean isSectionLimitReached() {

        boolean returnValue = false;
        Question currentQuestion = SessionHolder.getInstance().getQuestionList().get(mPosition);
        // A null entry at mPosition falls through and reports no limit.
        if (currentQuestion != null && TextUtils.isEmpty(currentQuestion.getUserAnswer())) {
            List<Question> questionList = SessionHolder.getInstance().getQuestionList();
            int answeredCount = 0;
            if (currentQuestion.getLimitType() == 0) {//No Limit
                return false;
            } else {
                Log.d("ROBO_LOG", currentQuestion.getQuestionId() + "  " + currentQuestion.getLimitType() + "  Max Answers " + currentQuestion.getMaxAnswers());
                for (int j = 0; j < questionList.size(); j++) {
                    // Sections are compared across the whole list, the current question included;
                    // it has no user answer but can still be counted through its other fields.
                    if (currentQuestion.getSectionId() == questionList.get(j).getSectionId()) {
                        if (questionList.get(j).isAttempted()) {
                            // Any one of the four signs is enough, so a question holding only an
                            // answer history still counts toward the cap.
                            if (!TextUtils.isEmpty(questionList.get(j).getCorrectAnswer())
                                    ||
                                    !TextUtils.isEmpty(questionList.get(j).getUserAnswer())
                                    ||
                                    (questionList.get(j).getSelectedOptions() != null && questionList.get(j).getSelectedOptions().size() > 0)
                                    ||
                                    (!TextUtils.isEmpty(questionList.get(j).getAnswerHistory()))) {
                                answeredCount++;
                            }
                        }
                    }
                }
                Log.d("ROBO_LOG", " User Answer Count : " + answeredCount);
                // Reaching the cap exactly already locks: a count of 5 against a cap of 5 returns
                // true.
                if (answeredCount >= currentQuestion.getMaxAnswers())
                    return true;
            }
        }
        return returnValue;
    }

    /**
     * Configures the view it is given, which in the shown code is always this view from init, for
     * the generated pages: JavaScript with the bridge, the page client, storage, zoom and
     * long-press handling.
     */
    @SuppressLint("JavascriptInterface")
    private void setProperties(WebView wv) {
        WebSettings websettings = wv.getSettings();
        websettings.setJavaScriptEnabled(true);
        // The name "Android" must match the Android.* calls in the scripts built by buildTestPage.
        // Registering it during construction, before any page loads, makes the bridge present from
        // the first page on.
        wv.addJavascriptInterface(new JsBridge(context), "Android");
        websettings.setLoadWithOverviewMode(true);
        wv.setFocusable(true);
        wv.setFocusableInTouchMode(true);
        websettings.setAllowFileAccessFromFileURLs(false);
        websettings.setAllowUniversalAccessFromFileURLs(false);
        websettings.setAllowContentAccess(true);
        websettings.setAllowFileAccess(true);
        websettings.setPluginState(WebSettings.PluginState.ON);
        websettings.getJavaScriptCanOpenWindowsAutomatically();
        websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        websettings.setLoadsImagesAutomatically(true);
        // DOM storage and the database API are enabled for scripts on the page, such as the
        // MathJax script added by AppUtils.
        websettings.setDomStorageEnabled(true);
        websettings.setDatabaseEnabled(true);
        websettings.setDefaultTextEncodingName("utf-8");
        // A single PageClient is created here. Its constructor shows the progress dialog that
        // onPageFinished dismisses, so the dialog covers only the first page load.
        wv.setWebViewClient(new PageClient());
        wv.setHapticFeedbackEnabled(false);
        // Long presses are consumed and long-click is switched off, so the WebView's own
        // long-press behaviour, such as starting text selection, does not run.
        wv.setOnLongClickListener(new OnLongClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        wv.setLongClickable(false);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        websettings.setBuiltInZoomControls(true);
        websettings.setDisplayZoomControls(false);
        webView = wv;
    }

    /**
     * Methods the page scripts call through window.Android. The WebView calls them on one of its
     * own threads, not the main thread, so each stores answers directly on the Question at
     * mPosition but posts all button, dialog and popup work through handler.
     */
    public class JsBridge {
        Context context;
        /**
         * Views of the most recently shown match popup, a six by six grid where row r, item c is
         * the box that matches row r to column c. They are reassigned by every showMatchColumn
         * call and read by its submit listener and by hideExtraItems.
         */
        CheckBox matchRow1Item1Box, matchRow1Item2Box, matchRow1Item3Box, matchRow1Item4Box, matchRow1Item5Box, matchRow1Item6Box,
                matchRow2Item1Box, matchRow2Item2Box, matchRow2Item3Box, matchRow2Item4Box, matchRow2Item5Box, matchRow2Item6Box,
                matchRow3Item1Box, matchRow3Item2Box, matchRow3Item3Box, matchRow3Item4Box, matchRow3Item5Box, matchRow3Item6Box,
                matchRow4Item1Box, matchRow4Item2Box, matchRow4Item3Box, matchRow4Item4Box, matchRow4Item5Box, matchRow4Item6Box,
                matchRow5Item1Box, matchRow5Item2Box, matchRow5Item3Box, matchRow5Item4Box, matchRow5Item5Box, matchRow5Item6Box,
                matchRow6Item1Box, matchRow6Item2Box, matchRow6Item3Box, matchRow6Item4Box, matchRow6Item5Box, matchRow6Item6Box;
        /**
         * Column headings of the match popup; hideExtraItems hides those beyond the number of
         * right-column items.
         */
        TextView matchLabel1, matchLabel2, matchLabel3, matchLabel4, matchLabel5, matchLabel6;


        JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getCheckBoxSelectedOption(String option, boolean checked) {
            // A missing list is created holding this value; later calls add the value or remove
            // one occurrence of it.
            if (SessionHolder.getInstance().getQuestionList().get(mPosition).getSelectedOptions() == null) {
                ArrayList<String> list = new ArrayList<>();
                list.add(option);
                SessionHolder.getInstance().getQuestionList().get(mPosition).setSelectedOptions(list);
            } else {
                ArrayList<String> list = SessionHolder.getInstance().getQuestionList().get(mPosition).getSelectedOptions();
                if (checked) {
                    list.add(option);
                } else
                    list.remove(option);
            }

            Log.d("ROBO_LOG", "Answer 1461");
            // Any change marks the question as answered and not skipped, even when the last box
            // has just been unchecked.
            SessionHolder.getInstance().getQuestionList().get(mPosition).setSkipped(false);
            SessionHolder.getInstance().getQuestionList().get(mPosition).setAnswered(true);
            if(TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(mPosition).getAnswerHistory())){
                SessionHolder.getInstance().getQuestionList().get(mPosition).setAnswerHistory(option);
                SessionHolder.getInstance().getQuestionList().get(mPosition).setUserAnswer(option);
            }else {
                String answerHistory =SessionHolder.getInstance().getQuestionList().get(mPosition).getAnswerHistory()+","+option;
                if(!checked){
                    try {
                        // The count pass sizes the new array exactly before the copy pass fills
                        // it; String.join then rebuilds the comma list, which is empty when
                        // nothing remains, e.g. "1,1" after checking and unchecking 1.
                        String[] allVal = answerHistory.toString().split(",");
                        int count = 0;
                        for (String value:allVal)
                            if(value.equals(option))
                                count++;
                        String[] newAllVal = new String[allVal.length-count];
                        int i = 0;
                        for (String value:allVal){
                            if(!value.equals(option)){
                                newAllVal[i] = value;
                                i++;
                            }
                        }
                        answerHistory = String.join(",", newAllVal);
                    }catch (Exception e){

                    }
                }
                // The history, now holding only the values still checked, becomes the user answer,
                // which isSectionLimitReached and the next page build read.
                SessionHolder.getInstance().getQuestionList().get(mPosition).setAnswerHistory(answerHistory.toString());
                SessionHolder.getInstance().getQuestionList().get(mPosition).setUserAnswer(answerHistory);
            }

            // On the main thread and on mobile only: answering enables the next button, except on
            // the last question, where it stays disabled at half opacity. This undoes the
            // disabling done by the load task for unanswered questions.
            handler.post(new Runnable() {
                public void run() {
                    if (AppUtils.isMobileUserAgent(context))
                        if (mPosition == SessionHolder.getInstance().getQuestionList().size() - 1) {
                            nextButton.setEnabled(false);
                            nextButton.setAlpha(0.5f);
                        } else {
                            nextButton.setEnabled(true);
                            nextButton.setAlpha(1.0f);
                        }
                }
            });


        }


        @JavascriptInterface
        public void getUserOption(String userOption) {


            SessionHolder.getInstance().getQuestionList().get(mPosition).setUserAnswer(userOption);
            SessionHolder.getInstance().getQuestionList().get(mPosition).setSkipped(false);
            SessionHolder.getInstance().getQuestionList().get(mPosition).setAnswered(true);
            Log.d("ROBO_LOG", "Answer 1418");

            String answerHistory = userOption;
            if(!TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(mPosition).getAnswerHistory())){
                answerHistory = SessionHolder.getInstance().getQuestionList().get(mPosition).getAnswerHistory()+","+userOption;
            }
            SessionHolder.getInstance().getQuestionList().get(mPosition).setAnswerHistory(answerHistory);
            // Same next-button update as for checkboxes; no page rebuild follows.
            handler.post(new Runnable() {
                public void run() {
                    if (AppUtils.isMobileUserAgent(context))
                        if (mPosition == SessionHolder.getInstance().getQuestionList().size() - 1) {
                            nextButton.setEnabled(false);
                            nextButton.setAlpha(0.5f);
                        } else {
                            nextButton.setEnabled(true);
                            nextButton.setAlpha(1.0f);
                        }
                }
            });
        }


        @JavascriptInterface
        public void showFIBPopup(final String answer) {
            handler.post(new Runnable() {
                @Override
                public void run() {
            final Dialog dialog = new Dialog(context, RStyle.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutIds.dialogFibAnswer);
            // Touching outside leaves the dialog open; Cancel and a successful Submit dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            // The window resizes for the soft keyboard so the answer field and buttons stay
            // reachable.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            dialog.show();
            Button cancel = (Button) dialog.findViewById(IdRes.btnCancel);
            Button submit = (Button) dialog.findViewById(IdRes.btnSubmit);

            submit.setText("Submit");
            ((TextView) dialog.findViewById(IdRes.tvDialogTitle)).setText("Your Answer");

            final EditText answerEditText = (EditText) dialog.findViewById(IdRes.etAnswer);
            AppUtils.disableCopyPaste(answerEditText, context);
            answerEditText.setHint("Enter your Answer");
            // Numeric questions get a number keyboard, at most 6 characters, and only digits, '.'
            // and '-': "-12.5" fits, while a seventh character is rejected.
            if (SessionHolder.getInstance().getQuestionList().get(mPosition).isNumericAnswer()) {
                answerEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                answerEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                answerEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789.-"));
            }
            // The pre-filled text is the previous answer when the page showed Change Answer; an
            // empty value leaves only the hint.
            if (!TextUtils.isEmpty(answer))
                answerEditText.setText(answer);
            AppUtils.applyTypeface(context, cancel, context.getString(RString.fontName));
            AppUtils.applyTypeface(context, submit, context.getString(RString.fontName));
            dialog.show();
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            submit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is trimmed before both the blank check and storing, so "  42 " is
                    // stored as "42" and "   " counts as blank.
                    String answer = answerEditText.getText().toString().trim();
                    Log.d("ROBO_LOG", "Answer 1529");
                    if (answer.isEmpty()) {
                        AppUtils.showToast(context, "Answer cannot be blank", Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {

                        SessionHolder.getInstance().getQuestionList().get(mPosition).setUserAnswer(answer);
                        SessionHolder.getInstance().getQuestionList().get(mPosition).setSkipped(false);
                        SessionHolder.getInstance().getQuestionList().get(mPosition).setAnswered(true);

                        // Each submission is appended to the history, e.g. "12" then "15" gives
                        // "12,15", while the user answer holds only the latest.
                        String answerHistory = answer;
                        if(!TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(mPosition).getAnswerHistory())){
                            answerHistory = SessionHolder.getInstance().getQuestionList().get(mPosition).getAnswerHistory()+","+answer;
                        }
                        SessionHolder.getInstance().getQuestionList().get(mPosition).setAnswerHistory(answerHistory);
                        handler.post(new Runnable() {
                            public void run() {
                                // Rebuilding through loadQuestion replaces this page with one
                                // built from the stored answer, which then shows Change Answer.
                                loadQuestion(mPosition, true, nextButton);
                                if (AppUtils.isMobileUserAgent(context))
                                    if (mPosition == SessionHolder.getInstance().getQuestionList().size() - 1) {
                                        nextButton.setEnabled(false);
                                        nextButton.setAlpha(0.5f);
                                    } else {
                                        nextButton.setEnabled(true);
                                        nextButton.setAlpha(1.0f);
                                    }
                            }
                        });
                        dialog.dismiss();
                    }
                }
            });
                }
            });
        }


        @JavascriptInterface
        public void showMatchColumn(final String answere) {
            handler.post(new Runnable() {
                @Override
                public void run() {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View container = layoutInflater.inflate(LayoutIds.popupMatchColumn, null);


            PopupWindow popupWindow = new PopupWindow(container, (int) getResources().getDimension(DimenIds.popupWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside touch lets a touch outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);


            final PopupWindow finalPopupWindow = popupWindow;
            // Exactly two apostrophes are expected, since ans[1] and ans[2] are read without a
            // length check.
            String[] ans = answere.split("'");
            String[] item1 = ans[0].split(",");
            String[] item2 = ans[1].split(",");
            // lay1 to lay5 are rows 2 to 6; row 1 is always shown.
            LinearLayout lay1 = (LinearLayout) container.findViewById(IdRes.llMatchRow2);
            LinearLayout lay2 = (LinearLayout) container.findViewById(IdRes.llMatchRow3);
            LinearLayout lay3 = (LinearLayout) container.findViewById(IdRes.llMatchRow4);
            LinearLayout lay4 = (LinearLayout) container.findViewById(IdRes.llMatchRow5);
            LinearLayout lay5 = (LinearLayout) container.findViewById(IdRes.llMatchRow6);
            matchRow1Item1Box = (CheckBox) container.findViewById(IdRes.cbRow1Item1);
            matchRow1Item2Box = (CheckBox) container.findViewById(IdRes.cbRow1Item2);
            matchRow1Item3Box = (CheckBox) container.findViewById(IdRes.cbRow1Item3);
            matchRow1Item4Box = (CheckBox) container.findViewById(IdRes.cbRow1Item4);
            matchRow1Item5Box = (CheckBox) container.findViewById(IdRes.cbRow1Item5);
            matchRow1Item6Box = (CheckBox) container.findViewById(IdRes.cbRow1Item6);

            matchRow2Item1Box = (CheckBox) container.findViewById(IdRes.cbRow2Item1);
            matchRow2Item2Box = (CheckBox) container.findViewById(IdRes.cbRow2Item2);
            matchRow2Item3Box = (CheckBox) container.findViewById(IdRes.cbRow2Item3);
            matchRow2Item4Box = (CheckBox) container.findViewById(IdRes.cbRow2Item4);
            matchRow2Item5Box = (CheckBox) container.findViewById(IdRes.cbRow2Item5);
            matchRow2Item6Box = (CheckBox) container.findViewById(IdRes.cbRow2Item6);

            matchRow3Item1Box = (CheckBox) container.findViewById(IdRes.cbRow3Item1);
            matchRow3Item2Box = (CheckBox) container.findViewById(IdRes.cbRow3Item2);
            matchRow3Item3Box = (CheckBox) container.findViewById(IdRes.cbRow3Item3);
            matchRow3Item4Box = (CheckBox) container.findViewById(IdRes.cbRow3Item4);
            matchRow3Item5Box = (CheckBox) container.findViewById(IdRes.cbRow3Item5);
            matchRow3Item6Box = (CheckBox) container.findViewById(IdRes.cbRow3Item6);

            matchRow4Item1Box = (CheckBox) container.findViewById(IdRes.cbRow4Item1);
            matchRow4Item2Box = (CheckBox) container.findViewById(IdRes.cbRow4Item2);
            matchRow4Item3Box = (CheckBox) container.findViewById(IdRes.cbRow4Item3);
            matchRow4Item4Box = (CheckBox) container.findViewById(IdRes.cbRow4Item4);
            matchRow4Item5Box = (CheckBox) container.findViewById(IdRes.cbRow4Item5);
            matchRow4Item6Box = (CheckBox) container.findViewById(IdRes.cbRow4Item6);

            matchRow5Item1Box = (CheckBox) container.findViewById(IdRes.cbRow5Item1);
            matchRow5Item2Box = (CheckBox) container.findViewById(IdRes.cbRow5Item2);
            matchRow5Item3Box = (CheckBox) container.findViewById(IdRes.cbRow5Item3);
            matchRow5Item4Box = (CheckBox) container.findViewById(IdRes.cbRow5Item4);
            matchRow5Item5Box = (CheckBox) container.findViewById(IdRes.cbRow5Item5);
            matchRow5Item6Box = (CheckBox) container.findViewById(IdRes.cbRow5Item6);

            matchRow6Item1Box = (CheckBox) container.findViewById(IdRes.cbRow6Item1);
            matchRow6Item2Box = (CheckBox) container.findViewById(IdRes.cbRow6Item2);
            matchRow6Item3Box = (CheckBox) container.findViewById(IdRes.cbRow6Item3);
            matchRow6Item4Box = (CheckBox) container.findViewById(IdRes.cbRow6Item4);
            matchRow6Item5Box = (CheckBox) container.findViewById(IdRes.cbRow6Item5);
            matchRow6Item6Box = (CheckBox) container.findViewById(IdRes.cbRow6Item6);

            matchLabel1 = (TextView) container.findViewById(IdRes.tvMatchLabel1);
            matchLabel2 = (TextView) container.findViewById(IdRes.tvMatchLabel2);
            matchLabel3 = (TextView) container.findViewById(IdRes.tvMatchLabel3);
            matchLabel4 = (TextView) container.findViewById(IdRes.tvMatchLabel4);
            matchLabel5 = (TextView) container.findViewById(IdRes.tvMatchLabel5);
            matchLabel6 = (TextView) container.findViewById(IdRes.tvMatchLabel6);
            // Keep the first opv rows: e.g. three row labels hide lay3 to lay5, that is rows 4 to
            // 6. Six or more labels hide nothing, and an empty label list still splits into one
            // piece and shows one row.
            int opv = item1.length;
            switch (opv) {
                case 1:
                    lay1.setVisibility(View.GONE);
                    lay2.setVisibility(View.GONE);
                    lay3.setVisibility(View.GONE);
                    lay4.setVisibility(View.GONE);
                    lay5.setVisibility(View.GONE);
                    break;
                case 2:
                    lay2.setVisibility(View.GONE);
                    lay3.setVisibility(View.GONE);
                    lay4.setVisibility(View.GONE);
                    lay5.setVisibility(View.GONE);
                    break;
                case 3:
                    lay3.setVisibility(View.GONE);
                    lay4.setVisibility(View.GONE);
                    lay5.setVisibility(View.GONE);
                    break;
                case 4:
                    lay4.setVisibility(View.GONE);
                    lay5.setVisibility(View.GONE);
                    break;
                case 5:
                    lay5.setVisibility(View.GONE);
                    break;
            }

            // Hide box columns beyond the number of column labels in every row; six or more labels
            // leave all columns visible.
            switch (item2.length) {
                case 1:
                    hideExtraItems(1);
                    break;
                case 2:
                    hideExtraItems(2);
                    break;
                case 3:
                    hideExtraItems(3);
                    break;
                case 4:
                    hideExtraItems(4);
                    break;
                case 5:
                    hideExtraItems(5);
                    break;
            }

            // Pre-check from the stored answer: row i of the answer is split on colons and each
            // value from 1 to 6 checks that column's box in row i. Rows after the sixth and values
            // outside 1 to 6 are ignored, and the single space sent when there is no answer
            // matches nothing.
            if (!ans[2].isEmpty()) {
                String[] marked = ans[2].split(",");
                if (marked.length > 0)
                    for (int i = 0; i < marked.length; i++) {
                        switch (i) {
                            case 0:
                                String[] bbb0 = marked[0].split(":");
                                if (bbb0.length > 0)
                                    for (int j = 0; j < bbb0.length; j++) {
                                        if (bbb0[j].equals("1")) {
                                            matchRow1Item1Box.setChecked(true);
                                        }
                                        if (bbb0[j].equals("2")) {
                                            matchRow1Item2Box.setChecked(true);
                                        }
                                        if (bbb0[j].equals("3")) {
                                            matchRow1Item3Box.setChecked(true);
                                        }
                                        if (bbb0[j].equals("4")) {
                                            matchRow1Item4Box.setChecked(true);
                                        }
                                        if (bbb0[j].equals("5")) {
                                            matchRow1Item5Box.setChecked(true);
                                        }
                                        if (bbb0[j].equals("6")) {
                                            matchRow1Item6Box.setChecked(true);
                                        }
                                    }
                                break;
                            case 1:
                                String[] bbb1 = marked[1].split(":");
                                if (bbb1.length > 0)
                                    for (int j = 0; j < bbb1.length; j++) {
                                        if (bbb1[j].equals("1")) {
                                            matchRow2Item1Box.setChecked(true);
                                        }
                                        if (bbb1[j].equals("2")) {
                                            matchRow2Item2Box.setChecked(true);
                                        }
                                        if (bbb1[j].equals("3")) {
                                            matchRow2Item3Box.setChecked(true);
                                        }
                                        if (bbb1[j].equals("4")) {
                                            matchRow2Item4Box.setChecked(true);
                                        }
                                        if (bbb1[j].equals("5")) {
                                            matchRow2Item5Box.setChecked(true);
                                        }
                                        if (bbb1[j].equals("6")) {
                                            matchRow2Item6Box.setChecked(true);
                                        }
                                    }
                                break;
                            case 2:
                                String[] bbb2 = marked[2].split(":");
                                if (bbb2.length > 0)
                                    for (int j = 0; j < bbb2.length; j++) {
                                        if (bbb2[j].equals("1")) {
                                            matchRow3Item1Box.setChecked(true);
                                        }
                                        if (bbb2[j].equals("2")) {
                                            matchRow3Item2Box.setChecked(true);
                                        }
                                        if (bbb2[j].equals("3")) {
                                            matchRow3Item3Box.setChecked(true);
                                        }
                                        if (bbb2[j].equals("4")) {
                                            matchRow3Item4Box.setChecked(true);
                                        }
                                        if (bbb2[j].equals("5")) {
                                            matchRow3Item5Box.setChecked(true);
                                        }
                                        if (bbb2[j].equals("6")) {
                                            matchRow3Item6Box.setChecked(true);
                                        }
                                    }
                                break;
                            case 3:
                                String[] bbb3 = marked[3].split(":");
                                if (bbb3.length > 0)
                                    for (int j = 0; j < bbb3.length; j++) {
                                        if (bbb3[j].equals("1")) {
                                            matchRow4Item1Box.setChecked(true);
                                        }
                                        if (bbb3[j].equals("2")) {
                                            matchRow4Item2Box.setChecked(true);
                                        }
                                        if (bbb3[j].equals("3")) {
                                            matchRow4Item3Box.setChecked(true);
                                        }
                                        if (bbb3[j].equals("4")) {
                                            matchRow4Item4Box.setChecked(true);
                                        }
                                        if (bbb3[j].equals("5")) {
                                            matchRow4Item5Box.setChecked(true);
                                        }
                                        if (bbb3[j].equals("6")) {
                                            matchRow4Item6Box.setChecked(true);
                                        }
                                    }
                                break;
                            case 4:
                                String[] bbb4 = marked[4].split(":");
                                if (bbb4.length > 0)
                                    for (int j = 0; j < bbb4.length; j++) {
                                        if (bbb4[j].equals("1")) {
                                            matchRow5Item1Box.setChecked(true);
                                        }
                                        if (bbb4[j].equals("2")) {
                                            matchRow5Item2Box.setChecked(true);
                                        }
                                        if (bbb4[j].equals("3")) {
                                            matchRow5Item3Box.setChecked(true);
                                        }
                                        if (bbb4[j].equals("4")) {
                                            matchRow5Item4Box.setChecked(true);
                                        }
                                        if (bbb4[j].equals("5")) {
                                            matchRow5Item5Box.setChecked(true);
                                        }
                                        if (bbb4[j].equals("6")) {
                                            matchRow5Item6Box.setChecked(true);
                                        }
                                    }
                                break;
                            case 5:
                                String[] bbb5 = marked[5].split(":");
                                if (bbb5.length > 0)
                                    for (int j = 0; j < bbb5.length; j++) {
                                        if (bbb5[j].equals("1")) {
                                            matchRow6Item1Box.setChecked(true);
                                        }
                                        if (bbb5[j].equals("2")) {
                                            matchRow6Item2Box.setChecked(true);
                                        }
                                        if (bbb5[j].equals("3")) {
                                            matchRow6Item3Box.setChecked(true);
                                        }
                                        if (bbb5[j].equals("4")) {
                                            matchRow6Item4Box.setChecked(true);
                                        }
                                        if (bbb5[j].equals("5")) {
                                            matchRow6Item5Box.setChecked(true);
                                        }
                                        if (bbb5[j].equals("6")) {
                                            matchRow6Item6Box.setChecked(true);
                                        }
                                    }
                                break;
                        }
                    }
            }


            TextView closeTextView = (TextView) container.findViewById(IdRes.tvClose);
            AppUtils.styleTextView(context, closeTextView, "\u0133", getResources().getColor(ColorIds.iconColor), 0, -1);
            Button cancel = (Button) container.findViewById(IdRes.btnCancel);
            Button submit = (Button) container.findViewById(IdRes.btnSubmit);

            // Shown centred; nextButton only supplies the window the popup attaches to.
            popupWindow.showAtLocation(nextButton, Gravity.CENTER, 0, 0);
            // The close view doubles as a drag handle. ACTION_DOWN records the finger's offset
            // inside the view, and each ACTION_MOVE moves the popup to the raw finger position
            // minus that offset, shifted left by the popup's measured width. Returning true
            // consumes every touch, so the view handles no clicks.
            closeTextView.setOnTouchListener(new View.OnTouchListener() {
                private int dx = 0, dy = 0;
                private int xp = 0, yp = 0;
                int left = -120;
                int top = 100;

                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dx = (int) event.getX();
                            dy = (int) event.getY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            xp = (int) event.getRawX();
                            yp = (int) event.getRawY();
                            left = xp - dx;
                            top = yp - dy;
                            finalPopupWindow.update(left - (container.getMeasuredWidth()), top, -1, -1, true);
                            break;
                    }
                    return true;
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalPopupWindow.dismiss();
                }
            });
            // Builds the answer row by row: each of the six rows contributes its visible checked
            // column numbers joined by colons, and rows are joined by commas, so there are always
            // six segments. Example: row 1 columns 1 and 3 and row 3 column 2 give "1:3,,2,,,". If
            // no box is checked anywhere, the answer becomes the empty string instead of ",,,,,".
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean option = false;
                    String optionVal = "";
                    // Visibility here is the box's own flag, set by hideExtraItems; a box inside a
                    // row hidden through its row layout still reports VISIBLE.
                    if (matchRow1Item1Box.getVisibility() == View.VISIBLE && matchRow1Item1Box.isChecked()) {
                        optionVal += "1:";
                    }
                    if (matchRow1Item2Box.getVisibility() == View.VISIBLE && matchRow1Item2Box.isChecked()) {
                        optionVal += "2:";
                    }
                    if (matchRow1Item3Box.getVisibility() == View.VISIBLE && matchRow1Item3Box.isChecked()) {
                        optionVal += "3:";
                    }
                    if (matchRow1Item4Box.getVisibility() == View.VISIBLE && matchRow1Item4Box.isChecked()) {
                        optionVal += "4:";
                    }
                    if (matchRow1Item5Box.getVisibility() == View.VISIBLE && matchRow1Item5Box.isChecked()) {
                        optionVal += "5:";
                    }
                    if (matchRow1Item6Box.getVisibility() == View.VISIBLE && matchRow1Item6Box.isChecked()) {
                        optionVal += "6:";
                    }

                    if (!optionVal.isEmpty()) {
                        // Drop the colon after the last number, e.g. "1:3:" becomes "1:3".
                        optionVal = optionVal.trim().substring(0, optionVal.trim().length() - 1);
                        option = true;
                    }

                    // The comma is added even after an empty row, so each row keeps its position
                    // in the answer.
                    optionVal += ",";

                    String optionVal1 = "";
                    if (matchRow2Item1Box.getVisibility() == View.VISIBLE && matchRow2Item1Box.isChecked()) {
                        optionVal1 += "1:";
                    }
                    if (matchRow2Item2Box.getVisibility() == View.VISIBLE && matchRow2Item2Box.isChecked()) {
                        optionVal1 += "2:";
                    }
                    if (matchRow2Item3Box.getVisibility() == View.VISIBLE && matchRow2Item3Box.isChecked()) {
                        optionVal1 += "3:";
                    }
                    if (matchRow2Item4Box.getVisibility() == View.VISIBLE && matchRow2Item4Box.isChecked()) {
                        optionVal1 += "4:";
                    }
                    if (matchRow2Item5Box.getVisibility() == View.VISIBLE && matchRow2Item5Box.isChecked()) {
                        optionVal1 += "5:";
                    }
                    if (matchRow2Item6Box.getVisibility() == View.VISIBLE && matchRow2Item6Box.isChecked()) {
                        optionVal1 += "6:";
                    }
                    if (!optionVal1.isEmpty()) {
                        optionVal1 = optionVal1.trim().substring(0, optionVal1.trim().length() - 1);
                        option = true;
                    }

                    optionVal += optionVal1;
                    optionVal += ",";
                    String optionVal2 = "";
                    if (matchRow3Item1Box.getVisibility() == View.VISIBLE && matchRow3Item1Box.isChecked()) {
                        optionVal2 += "1:";
                    }
                    if (matchRow3Item2Box.getVisibility() == View.VISIBLE && matchRow3Item2Box.isChecked()) {
                        optionVal2 += "2:";
                    }
                    if (matchRow3Item3Box.getVisibility() == View.VISIBLE && matchRow3Item3Box.isChecked()) {
                        optionVal2 += "3:";
                    }
                    if (matchRow3Item4Box.getVisibility() == View.VISIBLE && matchRow3Item4Box.isChecked()) {
                        optionVal2 += "4:";
                    }
                    if (matchRow3Item5Box.getVisibility() == View.VISIBLE && matchRow3Item5Box.isChecked()) {
                        optionVal2 += "5:";
                    }
                    if (matchRow3Item6Box.getVisibility() == View.VISIBLE && matchRow3Item6Box.isChecked()) {
                        optionVal2 += "6:";
                    }
                    if (!optionVal2.isEmpty()) {
                        optionVal2 = optionVal2.trim().substring(0, optionVal2.trim().length() - 1);
                        option = true;
                    }

                    optionVal += optionVal2;
                    optionVal += ",";

                    String optionVal3 = "";
                    if (matchRow4Item1Box.getVisibility() == View.VISIBLE && matchRow4Item1Box.isChecked()) {
                        optionVal3 += "1:";
                    }
                    if (matchRow4Item2Box.getVisibility() == View.VISIBLE && matchRow4Item2Box.isChecked()) {
                        optionVal3 += "2:";
                    }
                    if (matchRow4Item3Box.getVisibility() == View.VISIBLE && matchRow4Item3Box.isChecked()) {
                        optionVal3 += "3:";
                    }
                    if (matchRow4Item4Box.getVisibility() == View.VISIBLE && matchRow4Item4Box.isChecked()) {
                        optionVal3 += "4:";
                    }
                    if (matchRow4Item5Box.getVisibility() == View.VISIBLE && matchRow4Item5Box.isChecked()) {
                        optionVal3 += "5:";
                    }
                    if (matchRow4Item6Box.getVisibility() == View.VISIBLE && matchRow4Item6Box.isChecked()) {
                        optionVal3 += "6:";
                    }
                    if (!optionVal3.isEmpty()) {
                        optionVal3 = optionVal3.trim().substring(0, optionVal3.trim().length() - 1);
                        option = true;
                    }

                    optionVal += optionVal3;
                    optionVal += ",";

                    String optionVal4 = "";
                    if (matchRow5Item1Box.getVisibility() == View.VISIBLE && matchRow5Item1Box.isChecked()) {
                        optionVal4 += "1:";
                    }
                    if (matchRow5Item2Box.getVisibility() == View.VISIBLE && matchRow5Item2Box.isChecked()) {
                        optionVal4 += "2:";
                    }
                    if (matchRow5Item3Box.getVisibility() == View.VISIBLE && matchRow5Item3Box.isChecked()) {
                        optionVal4 += "3:";
                    }
                    if (matchRow5Item4Box.getVisibility() == View.VISIBLE && matchRow5Item4Box.isChecked()) {
                        optionVal4 += "4:";
                    }
                    if (matchRow5Item5Box.getVisibility() == View.VISIBLE && matchRow5Item5Box.isChecked()) {
                        optionVal4 += "5:";
                    }
                    if (matchRow5Item6Box.getVisibility() == View.VISIBLE && matchRow5Item6Box.isChecked()) {
                        optionVal4 += "6:";
                    }
                    if (!optionVal4.isEmpty()) {
                        optionVal4 = optionVal4.trim().substring(0, optionVal4.trim().length() - 1);
                        option = true;
                    }

                    optionVal += optionVal4;
                    optionVal += ",";

                    String optionVal5 = "";
                    if (matchRow6Item1Box.getVisibility() == View.VISIBLE && matchRow6Item1Box.isChecked()) {
                        optionVal5 += "1:";
                    }
                    if (matchRow6Item2Box.getVisibility() == View.VISIBLE && matchRow6Item2Box.isChecked()) {
                        optionVal5 += "2:";
                    }
                    if (matchRow6Item3Box.getVisibility() == View.VISIBLE && matchRow6Item3Box.isChecked()) {
                        optionVal5 += "3:";
                    }
                    if (matchRow6Item4Box.getVisibility() == View.VISIBLE && matchRow6Item4Box.isChecked()) {
                        optionVal5 += "4:";
                    }
                    if (matchRow6Item5Box.getVisibility() == View.VISIBLE && matchRow6Item5Box.isChecked()) {
                        optionVal5 += "5:";
                    }
                    if (matchRow6Item6Box.getVisibility() == View.VISIBLE && matchRow6Item6Box.isChecked()) {
                        optionVal5 += "6:";
                    }
                    if (!optionVal5.isEmpty()) {
                        optionVal5 = optionVal5.trim().substring(0, optionVal5.trim().length() - 1);
                        option = true;
                    }

                    optionVal += optionVal5;
                    optionVal = optionVal.trim();
                    // option records whether any row had a checked box; without one the six empty
                    // segments are discarded.
                    if (!option) {
                        optionVal = "";
                    }
                    Log.d("ROBO_LOG", "Answer 2157");
                    SessionHolder.getInstance().getQuestionList().get(mPosition).setUserAnswer(optionVal);
                    SessionHolder.getInstance().getQuestionList().get(mPosition).setSkipped(false);
                    SessionHolder.getInstance().getQuestionList().get(mPosition).setAnswered(true);
                    // answerHistory is set only while empty, so it keeps the first submitted
                    // arrangement; later submissions change only the user answer.
                    if(TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(mPosition).getAnswerHistory()))
                    SessionHolder.getInstance().getQuestionList().get(mPosition).setAnswerHistory(optionVal);
                    handler.post(new Runnable() {
                        public void run() {
                            // Rebuild the page so the summary and the Change Columns button
                            // reflect the new answer.
                            loadQuestion(mPosition, true, nextButton);
                            if (AppUtils.isMobileUserAgent(context))
                                if (mPosition == SessionHolder.getInstance().getQuestionList().size() - 1) {
                                    nextButton.setEnabled(false);
                                    nextButton.setAlpha(0.5f);
                                } else {
                                    nextButton.setEnabled(true);
                                    nextButton.setAlpha(1.0f);
                                }
                        }
                    });

                    finalPopupWindow.dismiss();
                }
            });
                }
            });
        }

        /**
         * Hides the boxes in columns items+1 to 6 of all six rows, and the column headings beyond
         * items, for items from 1 to 5. Any other value returns without hiding anything, so six
         * columns stay fully visible.
         */
        private void hideExtraItems(int items) {
            switch (items) {
                case 1:
                    matchRow1Item2Box.setVisibility(View.GONE);
                    matchRow1Item3Box.setVisibility(View.GONE);
                    matchRow1Item4Box.setVisibility(View.GONE);
                    matchRow1Item5Box.setVisibility(View.GONE);
                    matchRow1Item6Box.setVisibility(View.GONE);

                    matchRow2Item2Box.setVisibility(View.GONE);
                    matchRow2Item3Box.setVisibility(View.GONE);
                    matchRow2Item4Box.setVisibility(View.GONE);
                    matchRow2Item5Box.setVisibility(View.GONE);
                    matchRow2Item6Box.setVisibility(View.GONE);

                    matchRow3Item2Box.setVisibility(View.GONE);
                    matchRow3Item3Box.setVisibility(View.GONE);
                    matchRow3Item4Box.setVisibility(View.GONE);
                    matchRow3Item5Box.setVisibility(View.GONE);
                    matchRow3Item6Box.setVisibility(View.GONE);

                    matchRow4Item2Box.setVisibility(View.GONE);
                    matchRow4Item3Box.setVisibility(View.GONE);

                    matchRow4Item4Box.setVisibility(View.GONE);
                    matchRow4Item5Box.setVisibility(View.GONE);
                    matchRow4Item6Box.setVisibility(View.GONE);

                    matchRow5Item2Box.setVisibility(View.GONE);
                    matchRow5Item3Box.setVisibility(View.GONE);
                    matchRow5Item4Box.setVisibility(View.GONE);
                    matchRow5Item5Box.setVisibility(View.GONE);
                    matchRow5Item6Box.setVisibility(View.GONE);

                    matchRow6Item2Box.setVisibility(View.GONE);
                    matchRow6Item3Box.setVisibility(View.GONE);
                    matchRow6Item4Box.setVisibility(View.GONE);
                    matchRow6Item5Box.setVisibility(View.GONE);
                    matchRow6Item6Box.setVisibility(View.GONE);

                    matchLabel2.setVisibility(View.GONE);
                    matchLabel3.setVisibility(View.GONE);
                    matchLabel4.setVisibility(View.GONE);
                    matchLabel5.setVisibility(View.GONE);
                    break;
                case 2:

                    matchRow1Item3Box.setVisibility(View.GONE);
                    matchRow1Item4Box.setVisibility(View.GONE);
                    matchRow1Item5Box.setVisibility(View.GONE);
                    matchRow1Item6Box.setVisibility(View.GONE);

                    matchRow2Item3Box.setVisibility(View.GONE);
                    matchRow2Item4Box.setVisibility(View.GONE);
                    matchRow2Item5Box.setVisibility(View.GONE);
                    matchRow2Item6Box.setVisibility(View.GONE);

                    matchRow3Item3Box.setVisibility(View.GONE);
                    matchRow3Item4Box.setVisibility(View.GONE);
                    matchRow3Item5Box.setVisibility(View.GONE);
                    matchRow3Item6Box.setVisibility(View.GONE);

                    matchRow4Item3Box.setVisibility(View.GONE);
                    matchRow4Item4Box.setVisibility(View.GONE);
                    matchRow4Item5Box.setVisibility(View.GONE);
                    matchRow4Item6Box.setVisibility(View.GONE);

                    matchRow5Item3Box.setVisibility(View.GONE);
                    matchRow5Item4Box.setVisibility(View.GONE);
                    matchRow5Item5Box.setVisibility(View.GONE);
                    matchRow5Item6Box.setVisibility(View.GONE);

                    matchRow6Item3Box.setVisibility(View.GONE);
                    matchRow6Item4Box.setVisibility(View.GONE);
                    matchRow6Item5Box.setVisibility(View.GONE);
                    matchRow6Item6Box.setVisibility(View.GONE);

                    matchLabel3.setVisibility(View.GONE);
                    matchLabel4.setVisibility(View.GONE);
                    matchLabel5.setVisibility(View.GONE);
                    break;
                case 3:
                    matchRow1Item4Box.setVisibility(View.GONE);
                    matchRow1Item5Box.setVisibility(View.GONE);
                    matchRow1Item6Box.setVisibility(View.GONE);

                    matchRow2Item4Box.setVisibility(View.GONE);
                    matchRow2Item5Box.setVisibility(View.GONE);
                    matchRow2Item6Box.setVisibility(View.GONE);

                    matchRow3Item4Box.setVisibility(View.GONE);
                    matchRow3Item5Box.setVisibility(View.GONE);
                    matchRow3Item6Box.setVisibility(View.GONE);

                    matchRow4Item4Box.setVisibility(View.GONE);
                    matchRow4Item5Box.setVisibility(View.GONE);
                    matchRow4Item6Box.setVisibility(View.GONE);

                    matchRow5Item4Box.setVisibility(View.GONE);
                    matchRow5Item5Box.setVisibility(View.GONE);
                    matchRow5Item6Box.setVisibility(View.GONE);

                    matchRow6Item4Box.setVisibility(View.GONE);
                    matchRow6Item5Box.setVisibility(View.GONE);
                    matchRow6Item6Box.setVisibility(View.GONE);

                    matchLabel4.setVisibility(View.GONE);
                    matchLabel5.setVisibility(View.GONE);
                    break;
                case 4:
                    matchRow1Item5Box.setVisibility(View.GONE);
                    matchRow1Item6Box.setVisibility(View.GONE);

                    matchRow2Item5Box.setVisibility(View.GONE);
                    matchRow2Item6Box.setVisibility(View.GONE);

                    matchRow3Item5Box.setVisibility(View.GONE);
                    matchRow3Item6Box.setVisibility(View.GONE);

                    matchRow4Item5Box.setVisibility(View.GONE);
                    matchRow4Item6Box.setVisibility(View.GONE);

                    matchRow5Item5Box.setVisibility(View.GONE);
                    matchRow5Item6Box.setVisibility(View.GONE);

                    matchRow6Item5Box.setVisibility(View.GONE);
                    matchRow6Item6Box.setVisibility(View.GONE);
                    matchLabel5.setVisibility(View.GONE);
                    break;
                case 5:
                    matchRow1Item6Box.setVisibility(View.GONE);

                    matchRow2Item6Box.setVisibility(View.GONE);

                    matchRow3Item6Box.setVisibility(View.GONE);

                    matchRow4Item6Box.setVisibility(View.GONE);

                    matchRow5Item6Box.setVisibility(View.GONE);

                    matchRow6Item6Box.setVisibility(View.GONE);
                    break;
                default:
                    return;
            }
            // Reached for every count from 1 to 5, so heading 6 is hidden whenever any column is.
            matchLabel6.setVisibility(View.GONE);

        }

        @JavascriptInterface
        public void showOrderOption(final String inputValue) {
            handler.post(new Runnable() {
                @Override
                public void run() {
            LayoutInflater layoutInflater
                    = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(LayoutIds.popupOrderOption, null);
            PopupWindow popupWindow = new PopupWindow(popupView, (int) getResources().getDimension(DimenIds.popupWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Trimmed first to remove the space the page appends after the list; each piece is
            // trimmed again when added to items.
            final String[] data = inputValue.trim().split(",");
            DynamicGridView dynamicGridView = (DynamicGridView) popupView.findViewById(IdRes.dynamicGrid);
            dynamicGridView.setWobbleInEditMode(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);

            final PopupWindow finalPopupWindow = popupWindow;
            TextView closeTextView = (TextView) popupView.findViewById(IdRes.tvClose);
            AppUtils.styleTextView(context, closeTextView, "\u0133", getResources().getColor(ColorIds.iconColor), 0, -1);
            Button cancel = (Button) popupView.findViewById(IdRes.btnCancel);
            Button submit = (Button) popupView.findViewById(IdRes.btnSubmit);

            // items is the single list shared by the adapter, the drag listener and the submit
            // listener, so all three see the same order.
            final ArrayList<String> items = new ArrayList<>();

            for (int i = 0; i < data.length; i++)
                items.add(data[i].trim());
            final StringListAdapter adapter = new StringListAdapter(context, items, 1);
            dynamicGridView.setAdapter(adapter);
            dynamicGridView.startEditMode(0);

            popupWindow.showAtLocation(nextButton, Gravity.CENTER, 0, 0);
            closeTextView.setOnTouchListener(new View.OnTouchListener() {
                private int dx = 0, dy = 0;
                private int xp = 0, yp = 0;
                int left = -120;
                int top = 100;

                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dx = (int) event.getX();
                            dy = (int) event.getY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            xp = (int) event.getRawX();
                            yp = (int) event.getRawY();
                            left = xp - dx;
                            top = yp - dy;
                            finalPopupWindow.update(left - (popupView.getMeasuredWidth()), top, -1, -1, true);
                            break;
                    }
                    return true;
                }
            });
            // Cancel closes the popup without storing anything.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalPopupWindow.dismiss();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Joins the current order with commas and no trailing comma, e.g. [2, 1, 3]
                    // becomes "2,1,3".
                    String iAns = "";
                    for (int i = 0; i < items.size(); i++) {
                        if (i == items.size() - 1)
                            iAns += items.get(i);
                        else
                            iAns += items.get(i) + ",";
                    }
                    Log.d("ROBO_LOG", "Answer 1634");
                    SessionHolder.getInstance().getQuestionList().get(mPosition).setUserAnswer(iAns.trim());
                    SessionHolder.getInstance().getQuestionList().get(mPosition).setSkipped(false);
                    SessionHolder.getInstance().getQuestionList().get(mPosition).setAnswered(true);

                    if(TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(mPosition).getAnswerHistory())){
                        SessionHolder.getInstance().getQuestionList().get(mPosition).setAnswerHistory(iAns);
                    }
                    else{
                        // Unlike the match popup, every submission is appended, e.g. history
                        // "1,2,3" plus the new order "2,1,3" gives "1,2,3,2,1,3".
                        String user_answer = SessionHolder.getInstance().getQuestionList().get(mPosition).getAnswerHistory()+","+iAns;
                        SessionHolder.getInstance().getQuestionList().get(mPosition).setAnswerHistory(user_answer);
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            loadQuestion(mPosition, true, nextButton);
                            if (AppUtils.isMobileUserAgent(context))
                                if (mPosition == SessionHolder.getInstance().getQuestionList().size() - 1) {
                                    nextButton.setEnabled(false);
                                    nextButton.setAlpha(0.5f);
                                } else {
                                    nextButton.setEnabled(true);
                                    nextButton.setAlpha(1.0f);
                                }
                        }
                    });

                    finalPopupWindow.dismiss();
                }
            });
            // Each reported position change swaps the two entries, so items keeps the order the
            // grid shows, which is what submit reads.
            dynamicGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
                @Override
                public void onDragPositionsChanged(int initialPosition, int newPosition) {
                    Collections.swap(items, initialPosition, newPosition);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onDragStarted(int position) {

                }
            });
                }
            });
        }


    }

    /**
     * Stops a page build that has not finished; a cancelled task does not load its page. Does
     * nothing when no task exists or it has already finished.
     */
    public void cancelLoad() {
        if (mTestDisplayTask != null
                && mTestDisplayTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTestDisplayTask.cancel(true);
            mTestDisplayTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Shows the question at position. It records the position and button for the bridge and the
     * task, cancels any unfinished build so its page cannot appear over this one, and starts a new
     * build. isTest true builds the answerable page, false the review page. The bridge calls it
     * again after dialog and popup answers to rebuild the current question.
     */
    public void loadQuestion(int position, boolean isTest, TextView nextButton) {
        mPosition = position;
        this.nextButton = nextButton;
        if (mTestDisplayTask != null
                && mTestDisplayTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTestDisplayTask.cancel(true);
            mTestDisplayTask = null;
        }
        // A fresh task is needed each time, since an AsyncTask can be executed only once.
        mTestDisplayTask = new HtmlLoadTask(isTest);
        mTestDisplayTask.execute();
    }

    /**
     * Builds the page off the main thread, writes it to a file named after the question id and,
     * back on the main thread, loads that file.
     */
    private class HtmlLoadTask extends AsyncTask<Void, Void, String> {
        boolean testMode;
        boolean offline = false;

        public HtmlLoadTask(boolean istest) {
            this.testMode = istest;
            // offline is true whenever the agent is not a mobile user agent and is passed to the
            // builders as their width flag, which picks the tablet stylesheet and wraps the test
            // question in h3.
            if (!AppUtils.isMobileUserAgent(context))
                offline = true;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The question is looked up through mPosition when the build runs, so the task renders
            // whatever position was set last.
            if (!isCancelled()) {
                Log.d("ROBO_LOG", "Question Position " + mPosition);
                String content;
                if (testMode) {
                    content = buildTestPage(SessionHolder.getInstance().getQuestionList().get(mPosition), offline);
                } else {
                    content = buildReviewPage(SessionHolder.getInstance().getQuestionList().get(mPosition), offline);
                }
                // The written file must be the one onPostExecute loads: the external files
                // directory, a TEST folder, the question id plus ".html".
                AppUtils.writeTestFile(context, content, SessionHolder.getInstance().getQuestionList().get(mPosition).getQuestionId() + ".html");
                return content;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            // Cancelled tasks stop here, so a page built for an earlier position is never loaded.
            if (!isCancelled()) {
                // The page is loaded from the file written in doInBackground; the returned string
                // s is not used.
                loadUrl("file:///" + context.getExternalFilesDir(null) + File.separator + "TEST" + File.separator + SessionHolder.getInstance().getQuestionList().get(mPosition).getQuestionId() + ".html");

                // In test mode on mobile, an unanswered question starts with the next button
                // disabled and dimmed; the bridge handlers enable it once an answer arrives.
                if (testMode && AppUtils.isMobileUserAgent(context)) {
                    if (AppUtils.isMobileUserAgent(context))
                        if (TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(mPosition).getUserAnswer())) {
                            nextButton.setEnabled(false);
                            nextButton.setAlpha(0.5f);
                        }
                }

            }
        }
    }

    /**
     * Keeps every navigation inside this view and ties the progress dialog to page loading.
     */
    public class PageClient extends WebViewClient {
        public PageClient() {
            AppUtils.showProgressDialog("",context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismissed after every page load; it is shown only once, when the client is created.
            AppUtils.dismissProgressDialog();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Assembles the answerable page for currentQuestion: a head with stylesheets, optional fonts,
     * optional MathJax, jQuery and the bridge script, then a body with passage, instruction,
     * hidden question text and the inputs for the question type. width selects the tablet
     * stylesheet and wraps the question in h3. Every text field read below, passage through right
     * column, must be non-null, since each is searched with contains or toLowerCase.
     */
    private String buildTestPage(Question currentQuestion, boolean width) {
        StringBuilder content = new StringBuilder();
        content.append("<!DOCTYPE html>");
        content.append("<html>");
        content.append("<head>");
        content.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        content.append(!width ? "<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template.css\" type=\"text/css\" />" : "<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template_tablet.css\" type=\"text/css\" />");
        content.append("<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />");
        content.append("<link rel=\"stylesheet\" href=\"file:///android_asset/bootstrap.min.css\"/>");


        // The akruti font faces and the extra faces from fontFaceCss are added only when some
        // field names one of the two akruti families, compared in lower case, e.g.
        // "AKRUTI_MARATHI" matches.
        if (currentQuestion.getPassage().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getPassage().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getInstruction().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getInstruction().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getQuestionText().toLowerCase().contains("akruti_marathi") || currentQuestion.getQuestionText().toLowerCase().contains("akrutidevnatraj") ||
                currentQuestion.getOptionA().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getOptionA().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getOptionB().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getOptionB().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getOptionC().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getOptionC().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getOptionD().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getOptionD().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getOptionE().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getOptionE().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getOptionF().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getOptionF().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getLeftColumn().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getLeftColumn().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getRightColumn().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getRightColumn().toLowerCase().contains("akruti_marathi")) {

            content.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Akruti\";\n" +
                    "src: url(\"file:///android_asset/fonts/AakritiRegular.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti_Marathi\";\n" +
                    "src: url(\"file:///android_asset/fonts/AKRUTI_L.ttf\");}\n" +
                    "@font-face {font-family:\"akrutidevnatraj\";" +
                    "src: url(\"file:///android_asset/fonts/akrutidevnatrajnormal.ttf\");}\n");

            content.append(fontFaceCss());

            content.append("\n");
            content.append("</style>");
        }

        // The math delimiter comes from the pref_product_delimeter preference, falling back to the
        // defaultDelimiter string resource; MathJax is added only when some field contains it.
        String delimeter = PrefUtils.getString2("pref_product_delimeter", context.getResources().getString(RString.defaultDelimiter), context);
        if ((currentQuestion.getPassage().contains(delimeter) ||
                currentQuestion.getInstruction().contains(delimeter) ||
                currentQuestion.getQuestionText().contains(delimeter) ||
                currentQuestion.getOptionA().contains(delimeter) ||
                currentQuestion.getOptionB().contains(delimeter) ||
                currentQuestion.getOptionC().contains(delimeter) ||
                currentQuestion.getOptionD().contains(delimeter) ||
                currentQuestion.getOptionE().contains(delimeter) ||
                currentQuestion.getOptionF().contains(delimeter) ||
                currentQuestion.getLeftColumn().contains(delimeter) ||
                currentQuestion.getRightColumn().contains(delimeter)
        ))
            content.append(AppUtils.buildMathJaxScript(delimeter));
        // jQuery loads before the inline script below, which uses $ for its ready handler and the
        // radio change binding.
        content.append("<script src=\"file:///android_asset/appjs/jquery-2.2.0.min.js\"></script>");

        // When the question text, an option or a column holds the delimiter, the slower schedule
        // fades div1 to div7 in from 3 to 6 seconds; otherwise they take 0.1 to 3 seconds. Passage
        // and instruction do not affect this choice. In both scripts the function names must match
        // the onclick and onchange attributes written by the input builders, and '#sampleform'
        // must match the form id.
        if (currentQuestion.getQuestionText().contains(delimeter) ||
                currentQuestion.getOptionA().contains(delimeter) ||
                currentQuestion.getOptionB().contains(delimeter) ||
                currentQuestion.getOptionC().contains(delimeter) ||
                currentQuestion.getOptionD().contains(delimeter) ||
                currentQuestion.getOptionE().contains(delimeter) ||
                currentQuestion.getOptionF().contains(delimeter) ||
                currentQuestion.getLeftColumn().contains(delimeter) ||
                currentQuestion.getRightColumn().contains(delimeter)
        )
            content.append("<script>\n" +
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

        else
            content.append("<script>\n" +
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
        content.append("</head>");
        // Checked once per build. When the limit is reached the body is greyed, an overlay message
        // is added, and every input and button gets a disabled attribute through controller.
        boolean limitAttemp = isSectionLimitReached();

        content.append(limitAttemp ? "<body style=\"background-color: rgba(100, 100, 100, 0.1);\" " : "<body>");
        if (limitAttemp) {
            content.append("<h6 style=\"color:red\">Max Answers are given for this section </h3>");
            content.append("<div style=\"background-color: rgb(0,0,0);background-color: rgba(0,0,0, 0.4);" +
                    "color: white;border: 3px solid #f1f1f1;position: absolute;top: 50%;left: 50%;transform: translate(-50%, -50%);" +
                    "z-index: 2;width: 100%;height: -webkit-fill-available;backdrop-filter: blur(3px);padding: 10%;margin-top: 10%; padding: 20px;text-align: center;\">" +
                    "<h6><span style=\"padding: 10px;background: black;\">Question Alert</span></h6>" +
                    "<h3 style=\"font-size:20px;padding:10px;background: black;\">You have attempted max limit of question in this Section</h3></div>");
        }
        // The form id sampleform is where the radio handler in the script looks for the checked
        // radioName value.
        content.append("<form id='sampleform'><br>");
        // Passage and instruction use div11 and div10, which the script never fades, so they are
        // visible at once; the question text in div1 starts hidden until faded in.
        if (!TextUtils.isEmpty(currentQuestion.getPassage()))
            content.append("<div id=\"div11\" style=\"font-size:" + getResources().getDimension(DimenIds.textSize) + ";\">" + ((currentQuestion.getPassage())) + "</div>");
        if (!TextUtils.isEmpty(currentQuestion.getInstruction()))
            content.append("<div id=\"div10\" style=\"font-size:" + getResources().getDimension(DimenIds.textSize) + ";\">" + ((currentQuestion.getInstruction())) + "</div>");

        content.append("<br>");
        if (width)
            content.append("<h3>");
        content.append("<div id=\"div1\" style=\"font-size:" + getResources().getDimension(DimenIds.textSize) + ";display:none;\">" + (currentQuestion.getQuestionText()) + "</div>");
        if (width)
            content.append("</h3>");
        content.append("<br><br>");
        String returnChoices = "";
        String controller = limitAttemp ? "disabled =\"disabled\"" : "";
        // Question types are matched against the QuestionType names as strings; any other type
        // gets no inputs, leaving only the texts.
        if (currentQuestion.getQuestionType().equals(QuestionType.SINGLECHOICE.toString())) {
            returnChoices = buildSingleChoiceInput(currentQuestion, controller);
        } else if (currentQuestion.getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString()))
            returnChoices = buildBooleanChoice(currentQuestion, controller);
        else if (currentQuestion.getQuestionType().equals(QuestionType.MULTICHOICE.toString()))
            returnChoices = buildMultiChoiceInput(currentQuestion, controller);
        else if (currentQuestion.getQuestionType().equals(QuestionType.FIB.toString()))
            returnChoices = buildFibInput(currentQuestion, controller);
        else if (currentQuestion.getQuestionType().equals(QuestionType.ORDER.toString()))
            returnChoices = buildOrderInput(currentQuestion, controller);
        else if (currentQuestion.getQuestionType().equals(QuestionType.MATCHCOLUMN.toString()))
            returnChoices = buildMatchColumnInput(currentQuestion, controller);
        if (!returnChoices.isEmpty())
            content.append(returnChoices);
        content.append("</form>");
        content.append("</body></html>");
        return content.toString();
    }

    /**
     * Assembles the read-only review page: the same head as the test page without the charset meta
     * and without the bridge handlers, and a body whose inputs come from the review builders and
     * are all disabled. Nothing on this page calls the bridge, so the stored answers cannot change
     * while it is shown.
     */
    private String buildReviewPage(Question currentQuestion, boolean width) {
        StringBuilder content = new StringBuilder();
        content.append("<!DOCTYPE html>");
        content.append("<html>");
        content.append("<head>");
        content.append(!width ? "<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template.css\" type=\"text/css\" />" : "<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template_tablet.css\" type=\"text/css\" />");
        content.append("<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />");
        content.append("<link rel=\"stylesheet\" href=\"file:///android_asset/bootstrap.min.css\"/>");
        if (currentQuestion.getPassage().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getPassage().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getInstruction().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getInstruction().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getQuestionText().toLowerCase().contains("akruti_marathi") || currentQuestion.getQuestionText().toLowerCase().contains("akrutidevnatraj") ||
                currentQuestion.getOptionA().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getOptionA().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getOptionB().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getOptionB().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getOptionC().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getOptionC().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getOptionD().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getOptionD().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getOptionE().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getOptionE().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getOptionF().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getOptionF().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getLeftColumn().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getLeftColumn().toLowerCase().contains("akruti_marathi") ||
                currentQuestion.getRightColumn().toLowerCase().contains("akrutidevnatraj") || currentQuestion.getRightColumn().toLowerCase().contains("akruti_marathi")) {

            content.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti\";\n" +
                    "src: url(\"file:///android_asset/fonts/AakritiRegular.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti_Marathi\";\n" +
                    "src: url(\"file:///android_asset/fonts/AKRUTI_L.ttf\");}\n" +
                    "@font-face {font-family:\"akrutidevnatraj\";" +
                    "src: url(\"file:///android_asset/fonts/akrutidevnatrajnormal.ttf\");}\n");
            content.append(fontFaceCss());

            content.append("\n");

            content.append("</style>");
        }
        // Same delimiter lookup and MathJax rule as the test page.
        String delimeter = PrefUtils.getString2("pref_product_delimeter", context.getResources().getString(RString.defaultDelimiter), context);
        if ((currentQuestion.getPassage().contains(delimeter) ||
                currentQuestion.getInstruction().contains(delimeter) ||
                currentQuestion.getQuestionText().contains(delimeter) ||
                currentQuestion.getOptionA().contains(delimeter) ||
                currentQuestion.getOptionB().contains(delimeter) ||
                currentQuestion.getOptionC().contains(delimeter) ||
                currentQuestion.getOptionD().contains(delimeter) ||
                currentQuestion.getOptionE().contains(delimeter) ||
                currentQuestion.getOptionF().contains(delimeter) ||
                currentQuestion.getLeftColumn().contains(delimeter) ||
                currentQuestion.getRightColumn().contains(delimeter)
        ))
            content.append(AppUtils.buildMathJaxScript(delimeter));
        content.append("<script src=\"file:///android_asset/appjs/jquery-2.2.0.min.js\"></script>");
        // Same delay choice as the test page, with div8, which holds the stored order on ordering
        // reviews, faded in together with div7.
        if (currentQuestion.getQuestionText().contains(delimeter) ||
                currentQuestion.getOptionA().contains(delimeter) ||
                currentQuestion.getOptionB().contains(delimeter) ||
                currentQuestion.getOptionC().contains(delimeter) ||
                currentQuestion.getOptionD().contains(delimeter) ||
                currentQuestion.getOptionE().contains(delimeter) ||
                currentQuestion.getOptionF().contains(delimeter) ||
                currentQuestion.getLeftColumn().contains(delimeter) ||
                currentQuestion.getRightColumn().contains(delimeter)
        )
            content.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(3000);\n" +
                    "        $(\"#div2\").fadeIn(3500);\n" +
                    "        $(\"#div3\").fadeIn(4000);\n" +
                    "        $(\"#div4\").fadeIn(4500);\n" +
                    "        $(\"#div5\").fadeIn(5000);\n" +
                    "        $(\"#div6\").fadeIn(5500);\n" +
                    "        $(\"#div7\").fadeIn(6000);\n" +
                    "        $(\"#div8\").fadeIn(6000);\n" +
                    "});</script>");
        else
            content.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(100);\n" +
                    "        $(\"#div2\").fadeIn(500);\n" +
                    "        $(\"#div3\").fadeIn(1000);\n" +
                    "        $(\"#div4\").fadeIn(1500);\n" +
                    "        $(\"#div5\").fadeIn(2000);\n" +
                    "        $(\"#div6\").fadeIn(2500);\n" +
                    "        $(\"#div7\").fadeIn(3000);\n" +
                    "        $(\"#div8\").fadeIn(3000);\n" +
                    "});</script>");
        content.append("</head>");
        content.append("<body>");
        content.append("<form id='sampleform'><br>");
        if (!TextUtils.isEmpty(currentQuestion.getPassage()))
            content.append("<div id=\"div11\" style=\"font-size:" + getResources().getDimension(DimenIds.textSize) + ";\">" + ((currentQuestion.getPassage())) + "</div>");
        if (!TextUtils.isEmpty(currentQuestion.getInstruction()))
            content.append("<div id=\"div10\" style=\"font-size:" + getResources().getDimension(DimenIds.textSize) + ";\">" + ((currentQuestion.getInstruction())) + "</div>");
        // Unlike the test page, the question text is never wrapped in h3; width only picks the
        // stylesheet here.
        content.append("<div id=\"div1\" style=\"font-size:" + getResources().getDimension(DimenIds.textSize) + ";display:none;\">" + (currentQuestion.getQuestionText()) + "</div>");
        content.append("<br>");
        String returnChoices = "";
        // Same type dispatch as the test page, routed to the review builders; an unknown type
        // leaves only the texts.
        if (currentQuestion.getQuestionType().equals(QuestionType.SINGLECHOICE.toString())) {
            returnChoices = buildSingleChoiceReview(currentQuestion);
        } else if (currentQuestion.getQuestionType().equals(QuestionType.MULTICHOICE.toString())) {
            returnChoices = buildMultiChoiceReview(currentQuestion);
        } else if (currentQuestion.getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString()))
            returnChoices = buildBooleanChoiceReview(currentQuestion);
        else if (currentQuestion.getQuestionType().equals(QuestionType.FIB.toString()))
            returnChoices = buildFibReview(currentQuestion);
        else if (currentQuestion.getQuestionType().equals(QuestionType.ORDER.toString()))
            returnChoices = buildOrderReview(currentQuestion);
        else if (currentQuestion.getQuestionType().equals(QuestionType.MATCHCOLUMN.toString()))
            returnChoices = buildMatchColumnReview(currentQuestion);
        if (!returnChoices.isEmpty())
            content.append(returnChoices);
        content.append("<br><br></form>");
        content.append("</body></html>");
        return content.toString();
    }

}
