/*
 * View ids under their R.id names, for use with findViewById. They come in groups, one group per
 * action. Answer key, diagnostic, download, email and report each have a layout, an icon view and
 * a label view. Help has a layout and a label, and textViewIconInfo stands alone.
 */
package app.res;

import com.quanenia.mtrobomateplus.R;

public final class IdRes {
    public static final int DisplayWebview = R.id.DisplayWebview;
    public static final int TestEditor = R.id.TestEditor;
    public static final int abc_textViewTitle = R.id.abc_textViewTitle;
    public static final int actionpandar = R.id.actionpandar;
    public static final int layoutAnswerKey = R.id.layoutAnswerKey;
    public static final int layoutDiagnostic = R.id.layoutDiagnostic;
    public static final int layoutDownload = R.id.layoutDownload;
    public static final int layoutEmail = R.id.layoutEmail;
    public static final int layoutHelp = R.id.layoutHelp;
    public static final int layoutReport = R.id.layoutReport;
    public static final int recyclerViewExamTest = R.id.recyclerViewExamTest;
    /**
     * Icon view ids come first, then label view ids, each list in alphabetical order of its action
     * name.
     */
    public static final int textViewIconAnswerKey = R.id.textViewIconAnswerKey;
    public static final int textViewIconDiagnostic = R.id.textViewIconDiagnostic;
    public static final int textViewIconDownload = R.id.textViewIconDownload;
    public static final int textViewIconEmail = R.id.textViewIconEmail;
    public static final int textViewIconInfo = R.id.textViewIconInfo;
    public static final int textViewIconReport = R.id.textViewIconReport;
    public static final int textViewLabelAnswerKey = R.id.textViewLabelAnswerKey;
    public static final int textViewLabelDiagnostic = R.id.textViewLabelDiagnostic;
    public static final int textViewLabelDownload = R.id.textViewLabelDownload;
    public static final int textViewLabelEmail = R.id.textViewLabelEmail;
    public static final int textViewLabelHelp = R.id.textViewLabelHelp;
    public static final int textViewLabelReport = R.id.textViewLabelReport;
}
