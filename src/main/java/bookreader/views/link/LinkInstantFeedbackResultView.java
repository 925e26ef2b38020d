/*
 * A LinearLayout whose three constructors cover creation from code, from XML, and from XML with a
 * default style; each one ends in buildView, which adds no child views, so the layout stays empty.
 */
package bookreader.views.link;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinkInstantFeedbackResultView extends LinearLayout {
	ImageView _userAnswerButton;
	TextView _userAnswerStatus;

	public LinkInstantFeedbackResultView(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		buildView();
	}

	public LinkInstantFeedbackResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildView();
	}

	public LinkInstantFeedbackResultView(Context context) {
		super(context);
		buildView();
	}

	private void buildView() {
	}
}
