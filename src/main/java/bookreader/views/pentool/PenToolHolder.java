/*
 * Hosts a pen toolbar whose buttons pick pen or eraser, one of three colours and three stroke
 * sizes, and close the tool or discard selected strokes. Each click is passed to a PenToolHelper
 * created with this view and restyles the buttons so the chosen option stands out. Eraser styling
 * enables discard and disables the colour and size buttons, and pen styling does the reverse. The
 * bar slides in and out by animating translationY, starting the pen when sliding in and finishing
 * it after sliding out. A yes/no alert callback performs or cancels the discard.
 */
package bookreader.views.pentool;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import app.util.TypefaceCache;
import bookreader.utils.PlayerUIConstants;

import com.quanenia.listners.OnAlertYesNoListner;
import com.quanenia.selsarex.R;
import com.quanenia.mtdatamodellib.interfaces.IDestroyable;

/**
 * Shows the pen-tool buttons and passes clicks, alert answers and open or close requests to the
 * helper.
 */
public class PenToolHolder extends FrameLayout implements View.OnClickListener, IDestroyable, OnAlertYesNoListner {

	private Button _mImgbtnpentoolIconColor;
	private Button _mImgbtnDefaultColor;
	private Button _mImgBlueColor, _mImgYellowColor;
	private Button _mBtnClose;
	private Button _mBtnEraser;
	private Button _mImgBigThick, _mImgMediumThick, _mImgSmallThick;
	private Button _mBtnDiscard;
	private Typeface typeFace;
	private PenToolHelper _helper;
	private Context _context;
	
	public PenToolHolder(Context context) {
		super(context);
		_context = context;
		// Each toolbar has its own helper, and every pen call from this view goes through it.
		_helper = new PenToolHelper(context);
		initToolBarViews();
	}
	
	public PenToolHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		_helper = new PenToolHelper(context);
		initToolBarViews();
	}
	
	@SuppressLint("NewApi")
	private void initToolBarViews() {
		// Inflating into this view must come first, because the findViewById lookups below search
		// the inflated children.
		LayoutInflater.from(_context).inflate(R.layout.player_popup_dialog,this);
		_mImgbtnpentoolIconColor = (Button) findViewById(R.id.btnpentoolicon);
		_mImgbtnDefaultColor = (Button) findViewById(R.id.btnpentooldefaultcolor);
		_mImgBlueColor = (Button) findViewById(R.id.btnpentoolbluecolor);
		_mImgYellowColor = (Button) findViewById(R.id.btnpentoolyellowcolor);
		_mBtnClose = (Button) findViewById(R.id.btnpentoolclose);
		_mBtnEraser = (Button) findViewById(R.id.btnpentooleraser);
		_mImgBigThick = (Button) findViewById(R.id.btnpentoolthickbigid);
		_mImgMediumThick = (Button) findViewById(R.id.btnpentoolthickmediumid);
		_mImgSmallThick = (Button) findViewById(R.id.btnpentoolthicksmallid);
		_mBtnDiscard = (Button) findViewById(R.id.btnpentooldiscard);
		// Each button's label is a glyph in this font, so it is loaded before the buttons are
		// styled.
		typeFace = TypefaceCache.getTypeface(_context, _context.getString(R.string.robomate_ttf_file_name));
		// Styling runs before listeners are attached, so no click can reach a button that is still
		// unstyled.
		setUpIconFontsForPenTool();
		initClickListeners();
		// setZ exists only from API 21, which is why the call is guarded and NewApi is suppressed.
		if(Build.VERSION.SDK_INT >= 21)
			setZ(5);
		bringToFront();
	}
	
	private void initClickListeners() {
		_mImgbtnpentoolIconColor.setOnClickListener(this);
		_mImgbtnDefaultColor.setOnClickListener(this);
		_mImgBlueColor.setOnClickListener(this);
		_mImgYellowColor.setOnClickListener(this);
		_mBtnClose.setOnClickListener(this);
		_mBtnEraser.setOnClickListener(this);
		_mImgBigThick.setOnClickListener(this);
		_mImgMediumThick.setOnClickListener(this);
		_mImgSmallThick.setOnClickListener(this);
		_mBtnDiscard.setOnClickListener(this);
	}
	
	public void nofifyFromTeacherErase() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == _mBtnClose.getId()) {
			_helper.finishPentool();
		} else if (v.getId() == _mImgbtnpentoolIconColor.getId()) {
			// Returns to drawing mode: the pen button is shown selected, the eraser unselected,
			// discard is disabled, and the colour and size buttons are enabled again.
			_helper.setPenDeleteMode(false);
			_mBtnEraser.setTextColor(PlayerUIConstants.PT_ERASER_IC_UNSELECTED_FC);
			_mImgbtnpentoolIconColor.setTextColor(PlayerUIConstants.PT_DEFAULT_IC_SELECTED_FC);
			_mImgbtnpentoolIconColor.setBackgroundColor(PlayerUIConstants.PT_DEFAULT_IC_SELECTED_BGC);
			_mBtnEraser.setBackgroundColor(PlayerUIConstants.PT_ERASER_IC_UNSELECTED_BGC);
			_mBtnDiscard.setTextColor(PlayerUIConstants.PT_DISCARD_IC_UNSELECTED_FC);
			_mBtnDiscard.setEnabled(false);
			setButtonState(true);
		} else if (v.getId() == _mBtnDiscard.getId()) {
			if (_helper.isAnyPenToolSelected()) {
			}
		} else if (v.getId() == _mBtnEraser.getId()) {
			// Both calls use the mode read before the click. If the tool was already deleting, the
			// bar goes back to pen styling. Otherwise it switches to eraser styling with discard
			// enabled.
			toggleEraser(_helper.isInPenDeleteMode());
			_helper.setEraserMode(_helper.isInPenDeleteMode());
		} else if (v.getId() == _mImgBigThick.getId()) {
			// Clears all three size frames first, so only the size just picked shows the circle
			// background.
			deSelectAllThickNess();
			_mImgBigThick.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.pentool_circle_bg));
			_helper.setPenSize(PenToolHelper.PenSize.BIG);
		} else if (v.getId() == _mImgMediumThick.getId()) {
			deSelectAllThickNess();
			_mImgMediumThick.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.pentool_circle_bg));
			_helper.setPenSize(PenToolHelper.PenSize.MEDIUM);
		} else if (v.getId() == _mImgSmallThick.getId()) {
			deSelectAllThickNess();
			_mImgSmallThick.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.pentool_circle_bg));
			_helper.setPenSize(PenToolHelper.PenSize.SMALL);

		} else if (v.getId() == _mImgBlueColor.getId()) {
			// Restyling comes before the helper call. The size icons are also recoloured to match
			// the chosen pen colour.
			ClickOnBlue();
			_helper.setPenColor(PenToolHelper.PenColor.BLUE);
		} else if (v.getId() == _mImgYellowColor.getId()) {
			ClickOnyellow();
			_helper.setPenColor(PenToolHelper.PenColor.YELLOW);
		} else if (v.getId() == _mImgbtnDefaultColor.getId()) {
			ClickOnBlack();
			_helper.setPenColor(PenToolHelper.PenColor.DEFAULT);
		}
	}
	
	/**
	 * Puts every button in its default look. Pen is selected, the black swatch has the square
	 * frame and the big size has the circle frame. Discard is off, and colour and size buttons are
	 * enabled. openPentoolBar runs this again, so each opening resets how the bar looks.
	 */
	private void setUpIconFontsForPenTool() {
		_mImgbtnpentoolIconColor.setTypeface(typeFace);
		_mImgbtnpentoolIconColor.setAllCaps(false);
		_mImgbtnpentoolIconColor.setText(PlayerUIConstants.PT_DEFAULT_IC_TEXT);
		_mImgbtnpentoolIconColor.setTextColor(PlayerUIConstants.PT_DEFAULT_IC_SELECTED_FC);
		_mImgbtnpentoolIconColor.setBackgroundColor(PlayerUIConstants.PT_DEFAULT_IC_SELECTED_BGC);
		
		_mImgbtnDefaultColor.setTypeface(typeFace);
		_mImgbtnDefaultColor.setAllCaps(false);
		_mImgbtnDefaultColor.setText(PlayerUIConstants.PT_BLACK_IC_TEXT);
		_mImgbtnDefaultColor.setTextColor(PlayerUIConstants.PT_BLACK_IC_UNSELECTED_FC);
		_mImgbtnDefaultColor.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.pentool_squire_bg));
		
		_mImgBlueColor.setTypeface(typeFace);
		_mImgBlueColor.setAllCaps(false);
		_mImgBlueColor.setText(PlayerUIConstants.PT_BLUE_IC_TEXT);
		_mImgBlueColor.setTextColor(PlayerUIConstants.PT_BLUE_IC_UNSELECTED_FC);
		_mImgBlueColor.setBackgroundColor(PlayerUIConstants.PT_DISCARD_IC_UNSELECTED_BGC);
		
		_mImgYellowColor.setTypeface(typeFace);
		_mImgYellowColor.setAllCaps(false);
		_mImgYellowColor.setText(PlayerUIConstants.PT_YELLOW_IC_TEXT);
		_mImgYellowColor.setTextColor(PlayerUIConstants.PT_YELLOW_IC_UNSELECTED_FC);
		_mImgYellowColor.setBackgroundColor(PlayerUIConstants.PT_DISCARD_IC_UNSELECTED_BGC);
		
		_mBtnDiscard.setTypeface(typeFace);
		_mBtnDiscard.setAllCaps(false);
		_mBtnDiscard.setText(PlayerUIConstants.PT_DISCARD_IC_TEXT);
		_mBtnDiscard.setTextColor(PlayerUIConstants.PT_DISCARD_IC_UNSELECTED_FC);
		// Discard starts disabled and is only enabled in eraser mode, where strokes can be
		// selected for deletion.
		_mBtnDiscard.setEnabled(false);
		_mBtnDiscard.setBackgroundColor(PlayerUIConstants.PT_DISCARD_IC_UNSELECTED_BGC);
		
		_mBtnEraser.setTypeface(typeFace);
		_mBtnEraser.setAllCaps(false);
		_mBtnEraser.setText(PlayerUIConstants.PT_ERASER_IC_TEXT);
		_mBtnEraser.setTextColor(PlayerUIConstants.PT_ERASER_IC_UNSELECTED_FC);
		_mBtnEraser.setBackgroundColor(PlayerUIConstants.PT_DISCARD_IC_UNSELECTED_BGC);
		
		
		_mImgBigThick.setTypeface(typeFace);
		_mImgBigThick.setAllCaps(false);
		_mImgBigThick.setText(PlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT);
		_mImgBigThick.setTextColor(PlayerUIConstants.PT_THICKNESS_BIG_IC_UNSELECTED_FC);
		_mImgBigThick.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.pentool_circle_bg));
		
		_mImgMediumThick.setTypeface(typeFace);
		_mImgMediumThick.setAllCaps(false);
		_mImgMediumThick.setText(PlayerUIConstants.PT_THICKNESS_MED_IC_TEXT);
		_mImgMediumThick.setTextColor(PlayerUIConstants.PT_THICKNESS_MED_IC_UNSELECTED_FC);
		_mImgMediumThick.setBackgroundColor(PlayerUIConstants.PT_THICKNESS_MED_IC_UNSELECTED_BGC);
		_mImgMediumThick.setBackgroundDrawable(null);
		
		_mImgSmallThick.setTypeface(typeFace);
		_mImgSmallThick.setAllCaps(false);
		_mImgSmallThick.setText(PlayerUIConstants.PT_THICKNESS_SMALL_IC_TEXT);
		_mImgSmallThick.setTextColor(PlayerUIConstants.PT_THICKNESS_SMALL_IC_UNSELECTED_FC);
		_mImgSmallThick.setBackgroundColor(PlayerUIConstants.PT_THICKNESS_SMALL_IC_UNSELECTED_BGC);
		_mImgSmallThick.setBackgroundDrawable(null);

		// Colour and size buttons only take effect in pen mode, so they are enabled here.
		setButtonState(true);
	}
	
	/**
	 * Takes the current delete-mode flag. True restores pen styling, disables discard and enables
	 * the colour and size buttons. False selects the eraser, enables discard and disables the
	 * colour and size buttons, because setButtonState receives the same flag.
	 */
	public void toggleEraser(boolean pentoolDeleteMode) {
		if (pentoolDeleteMode) {
			_mBtnEraser.setTextColor(PlayerUIConstants.PT_ERASER_IC_UNSELECTED_FC);
			_mImgbtnpentoolIconColor.setTextColor(PlayerUIConstants.PT_DEFAULT_IC_SELECTED_FC);
			_mBtnDiscard.setTextColor(PlayerUIConstants.PT_DISCARD_IC_UNSELECTED_FC);
			_mBtnDiscard.setEnabled(false);
			_mImgbtnpentoolIconColor.setBackgroundColor(PlayerUIConstants.PT_DEFAULT_IC_SELECTED_BGC);
			_mBtnEraser.setBackgroundColor(PlayerUIConstants.PT_ERASER_IC_UNSELECTED_BGC);
		} else {
			_mImgbtnpentoolIconColor.setTextColor(PlayerUIConstants.PT_DEFAULT_IC_UNSELECTED_FC);
			_mBtnEraser.setTextColor(PlayerUIConstants.PT_ERASER_IC_SELECTED_FC);
			_mBtnDiscard.setTextColor(PlayerUIConstants.PT_DISCARD_IC_SELECTED_FC);
			_mImgbtnpentoolIconColor.setBackgroundColor(PlayerUIConstants.PT_DEFAULT_IC_UNSELECTED_BGC);
			_mBtnEraser.setBackgroundColor(PlayerUIConstants.PT_ERASER_IC_SELECTED_BGC);
			_mBtnDiscard.setEnabled(true);
		}
		setButtonState(pentoolDeleteMode);
	}

	@Override
	public void destory() {
	}

	/**
	 * Clears the frames and backgrounds of all three colour swatches before one is marked. It also
	 * disables discard and resets the eraser background, but does not change the helper's mode.
	 */
	private void deSelectAll() {
		_mImgbtnDefaultColor.setBackgroundColor(PlayerUIConstants.PT_BLACK_IC_UNSELECTED_BGC);
		_mImgBlueColor.setBackgroundColor(PlayerUIConstants.PT_BLUE_IC_UNSELECTED_BGC);
		_mImgYellowColor.setBackgroundColor(PlayerUIConstants.PT_YELLOW_IC_UNSELECTED_BGC);
		
		_mImgbtnDefaultColor.setBackgroundDrawable(null);
		_mImgBlueColor.setBackgroundDrawable(null);
		_mImgYellowColor.setBackgroundDrawable(null);
		
		_mBtnDiscard.setTextColor(PlayerUIConstants.PT_DISCARD_IC_UNSELECTED_FC);
		_mBtnEraser.setBackgroundColor(PlayerUIConstants.PT_ERASER_IC_UNSELECTED_BGC);
		_mBtnDiscard.setEnabled(false);
	}
	
	private void deSelectAllThickNess(){
		_mImgBigThick.setBackgroundColor(PlayerUIConstants.PT_THICKNESS_BIG_IC_UNSELECTED_BGC);
		_mImgMediumThick.setBackgroundColor(PlayerUIConstants.PT_THICKNESS_MED_IC_UNSELECTED_BGC);
		_mImgSmallThick.setBackgroundColor(PlayerUIConstants.PT_THICKNESS_SMALL_IC_UNSELECTED_BGC);
		
		_mImgBigThick.setBackgroundDrawable(null);
		_mImgMediumThick.setBackgroundDrawable(null);
		_mImgSmallThick.setBackgroundDrawable(null);
	}

	/**
	 * Selects the black swatch and returns the size icons to their own unselected colours. The
	 * blue and yellow versions tint all three size icons in the chosen colour instead.
	 */
	private void ClickOnBlack() {
		deSelectAll();
		_mImgBigThick.setTextColor(PlayerUIConstants.PT_THICKNESS_BIG_IC_UNSELECTED_FC);
		_mImgMediumThick.setTextColor(PlayerUIConstants.PT_THICKNESS_MED_IC_UNSELECTED_FC);
		_mImgSmallThick.setTextColor(PlayerUIConstants.PT_THICKNESS_SMALL_IC_UNSELECTED_FC);
		_mImgbtnDefaultColor.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.pentool_squire_bg));
	}

	private void ClickOnBlue() {
		deSelectAll();
		_mImgBigThick.setTextColor(PlayerUIConstants.PT_BLUE_IC_UNSELECTED_FC);
		_mImgMediumThick.setTextColor(PlayerUIConstants.PT_BLUE_IC_UNSELECTED_FC);
		_mImgSmallThick.setTextColor(PlayerUIConstants.PT_BLUE_IC_UNSELECTED_FC);
		_mImgBlueColor.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.pentool_squire_bg));
	}

	private void ClickOnyellow() {
		deSelectAll();
		_mImgBigThick.setTextColor(PlayerUIConstants.PT_YELLOW_IC_UNSELECTED_FC);
		_mImgMediumThick.setTextColor(PlayerUIConstants.PT_YELLOW_IC_UNSELECTED_FC);
		_mImgSmallThick.setTextColor(PlayerUIConstants.PT_YELLOW_IC_UNSELECTED_FC);
		_mImgYellowColor.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.pentool_squire_bg));
	}

	/**
	 * Slide time in milliseconds for both open and close.
	 */
	private static final long ANIM_DURATION = 500; 

	/**
	 * Slides the bar from its current Y position to translationY 0 with deceleration. The view
	 * becomes visible and the helper starts the pen when the slide begins, not when it ends.
	 */
	public void openPentoolBar() {
		clearAnimation();
		ObjectAnimator transAnimation = ObjectAnimator.ofFloat(this, "translationY", new float[] { getY(), 0 });
		transAnimation.setDuration(ANIM_DURATION);
		transAnimation.setInterpolator(new DecelerateInterpolator());

		transAnimation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				setVisibility(View.VISIBLE);
				_helper.startPen();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		transAnimation.start();
		setUpIconFontsForPenTool();
	}

	/**
	 * Slides the bar up by its own height, to a translationY of minus getHeight(). The helper
	 * finishes the pen only once the slide ends. Visibility is left unchanged.
	 */
	public void closePentoolBar() {
		clearAnimation();
		ObjectAnimator transAnimation = ObjectAnimator.ofFloat(this, "translationY", new float[] { getY(), getHeight() * -1 });
		transAnimation.setDuration(ANIM_DURATION);
		transAnimation.setInterpolator(new DecelerateInterpolator());

		transAnimation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				_helper.finishPen();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		transAnimation.start();
	}

	@Override
	public void onPositiveButtonClick(Object obj) {
		_mBtnDiscard.setEnabled(false);
		_helper.deleteSelectedPenTools();
		_mBtnEraser.setTextColor(PlayerUIConstants.PT_ERASER_IC_UNSELECTED_FC);
		_mBtnEraser.setBackgroundColor(PlayerUIConstants.PT_ERASER_IC_UNSELECTED_BGC);
		_mImgbtnpentoolIconColor.setTextColor(PlayerUIConstants.PT_DEFAULT_IC_SELECTED_FC);
		_mImgbtnpentoolIconColor.setBackgroundColor(PlayerUIConstants.PT_DEFAULT_IC_SELECTED_BGC);
		_mBtnDiscard.setTextColor(PlayerUIConstants.PT_DISCARD_IC_UNSELECTED_FC);
		setButtonState(true);
	}
	
	@Override
	public void onNegativeButtonClick(Object obj) {
		// A declined discard leaves the selection as it is, so discard is enabled again for
		// another try.
		_mBtnDiscard.setEnabled(true);
	}
	
	/**
	 * Enables or disables the three colour and three size buttons. The pen, eraser, close and
	 * discard buttons are not affected.
	 */
	private void setButtonState(boolean blnValue) {
		_mImgbtnDefaultColor.setEnabled(blnValue);
		_mImgBlueColor.setEnabled(blnValue);
		_mImgYellowColor.setEnabled(blnValue);
		_mImgBigThick.setEnabled(blnValue);
		_mImgMediumThick.setEnabled(blnValue);
		_mImgSmallThick.setEnabled(blnValue);
	}
}
