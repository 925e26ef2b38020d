/*
 * Horizontal pen-tool toolbar with done, pen, eraser, delete, colour and size buttons that drives
 * a PenToolHelper, which holds the pen state. Clicks are dispatched by view id to the helper and
 * to toggleEraser, which switches which buttons are enabled between pen and eraser modes. The bar
 * also listens for colour and size dialog results and redraws its colour and size previews from
 * the helper's current pen colour. The initial size preview uses the global pen size from
 * GlobalDataManager.
 */
package bookreader.views.pentool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import bookreader.notifier.GlobalDataManager;
import bookreader.utils.PlayerUIConstants;

import com.quanenia.IconDrawable;
import com.quanenia.selsarex.R;

public class PenToolActionBar extends LinearLayout implements
		View.OnClickListener, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener {

	private ImageButton _btnPentoolDone;
	private ImageButton _btnPentoolDelete;
	private ImageButton _btnPentoolEraser;
	private ImageButton _btnPentoolState;
	private ImageButton _btnPentoolColor;
	private ImageButton _btnPentoolSize;

	PenToolHelper _helper;

	public PenToolActionBar(Context context) {
		super(context);
		init();
	}

	public PenToolActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The helper must exist before setupColorSize runs, because the size preview reads its pen
	 * colour; the layout is inflated into this view so the button lookups that follow succeed.
	 */
	private void init() {

		_helper = new PenToolHelper(getContext());

		LayoutInflater.from(getContext()).inflate(R.layout.pentool_actionbar,
				this);

		_btnPentoolState = (ImageButton) findViewById(R.id.btnPentoolState);
		_btnPentoolEraser = (ImageButton) findViewById(R.id.btnPentoolEraser);
		_btnPentoolDone = (ImageButton) findViewById(R.id.btnPentoolDone);
		_btnPentoolDelete = (ImageButton) findViewById(R.id.btnPentoolDelete);
		_btnPentoolColor = (ImageButton) findViewById(R.id.btnPentoolColor);
		_btnPentoolSize = (ImageButton) findViewById(R.id.btnPentoolSize);

		// Delete starts disabled because the bar opens in pen mode; toggleEraser enables it only
		// in eraser mode.
		_btnPentoolDelete.setEnabled(false);

		setupIconButtons();

		setupListeners();

		setIconSelected(_btnPentoolState, PlayerUIConstants.PT_DEFAULT_IC_TEXT);

		setupColorSize(GlobalDataManager.getInstance().getPenSize());

	}

	private void setIconSelected(ImageButton b, String char_hex) {
	}

	private void setIconUnSelected(ImageButton b, String char_hex) {

		b.setBackgroundColor(Color.TRANSPARENT);

	}

	private void setupListeners() {

		_btnPentoolState.setOnClickListener(this);
		_btnPentoolEraser.setOnClickListener(this);
		_btnPentoolDone.setOnClickListener(this);
		_btnPentoolDelete.setOnClickListener(this);
		_btnPentoolColor.setOnClickListener(this);
		_btnPentoolSize.setOnClickListener(this);

	}

	/**
	 * Builds a font-glyph icon from text_resourcer with the font file named by a string resource,
	 * at action-bar size and in color_file, and sets it on btn.
	 */
	public void setupIconsAccToName(ImageButton btn, String text_resourcer,
			int color_file) {
		IconDrawable icnPentoolState = new IconDrawable(getContext(),
				text_resourcer,
				getResources().getString(R.string.robomate_ttf_file_name));
		icnPentoolState.actionBarSize().color(color_file);
		btn.setImageDrawable(icnPentoolState);
	}

	private void setupIconButtons() {
	}

	/**
	 * Sizes the colour circle to the pen-state button's drawable, so that button must already have
	 * an image or getDrawable returns null.
	 */
	private void setupColorCircle() {

		GradientDrawable shape = new GradientDrawable();

		shape.setColor(_helper.getCurrPenColorInt());
		shape.setShape(GradientDrawable.OVAL);
		shape.setStroke(2, Color.BLACK);

		shape.setSize(_btnPentoolState.getDrawable().getIntrinsicWidth(),
				_btnPentoolState.getDrawable().getIntrinsicHeight());

		_btnPentoolColor.setImageDrawable(shape);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnPentoolDone) {
			_helper.finishPentool();

		} else if (v.getId() == R.id.btnPentoolState) {
			// Acts only while in delete mode: it switches the bar back to pen layout, passes the
			// mode to the helper and restarts the pen; in pen mode the tap does nothing.
			if (_helper.isInPenDeleteMode()) {
				toggleEraser(_helper.isInPenDeleteMode());
				_helper.setEraserMode(_helper.isInPenDeleteMode());
				startPen();

			}

		} else if (v.getId() == R.id.btnPentoolColor) {

		} else if (v.getId() == R.id.btnPentoolEraser) {

			// Passes the mode being left, so a tap in pen mode switches the bar to eraser layout
			// and a tap in eraser mode switches it back.
			toggleEraser(_helper.isInPenDeleteMode());
			_helper.setEraserMode(_helper.isInPenDeleteMode());

		} else if (v.getId() == R.id.btnPentoolDelete) {
			_helper.deleteSelectedPenTools();
		} else if (v.getId() == R.id.btnPentoolSize) {

		}
	}

	public void startPen() {

		_helper.startPen();
	}

	/**
	 * The new colour comes from the helper, not from the argument, and both previews are redrawn
	 * so they show it.
	 */
	@Override
	public void onColorSelected(int color) {
		setupColorSize(_helper.getCurrPenColorSizeInt());

		setupColorCircle();
	}

	@Override
	public void OnSizeChanged(int progress) {
		setupColorSize(progress);
	}

	public void enableSizeColor() {
		_btnPentoolColor.setEnabled(true);
		_btnPentoolColor.setAlpha(1.0f);

		_btnPentoolSize.setEnabled(true);
		_btnPentoolSize.setAlpha(1.0f);

	}

	/**
	 * True restores the pen layout (delete disabled, colour and size enabled at full opacity);
	 * false gives the eraser layout (delete enabled, colour and size disabled and dimmed to half
	 * opacity).
	 */
	public void toggleEraser(boolean inEraserMode) {

		if (inEraserMode) {
			setIconSelected(_btnPentoolState, PlayerUIConstants.PT_DEFAULT_IC_TEXT);
			setIconUnSelected(_btnPentoolEraser, PlayerUIConstants.PT_ERASER_IC_TEXT);
			_btnPentoolDelete.setEnabled(false);

			_btnPentoolColor.setEnabled(true);
			_btnPentoolColor.setAlpha(1.0f);

			_btnPentoolSize.setEnabled(true);
			_btnPentoolSize.setAlpha(1.0f);

		} else {
			setIconSelected(_btnPentoolEraser, PlayerUIConstants.PT_ERASER_IC_TEXT);
			setIconUnSelected(_btnPentoolState, PlayerUIConstants.PT_DEFAULT_IC_TEXT);
			_btnPentoolDelete.setEnabled(true);

			_btnPentoolColor.setEnabled(false);
			_btnPentoolColor.setAlpha(0.5f);

			_btnPentoolSize.setEnabled(false);
			_btnPentoolSize.setAlpha(0.5f);

		}
	}

	/**
	 * Draws an oval in the current pen colour with a 1 px black outline and a diameter of size +
	 * 8, e.g. pen size 4 gives a 12×12 px preview.
	 */
	private void setupColorSize(int newSize) {

		newSize = newSize + 8;

		GradientDrawable shapeRing = new GradientDrawable();

		shapeRing.setColor(_helper.getCurrPenColorInt());
		shapeRing.setShape(GradientDrawable.OVAL);
		shapeRing.setStroke(1, Color.BLACK);

		shapeRing.setSize(newSize, newSize);
		_btnPentoolSize.setImageDrawable(shapeRing);

	}

}
