/*
 * Dialog for choosing the pen stroke size with a 0–100 SeekBar and a preview image. The
 * two-argument factory builds the dialog and calls initialize with the size, maximum and colour
 * before it is shown. onCreate inflates the layout, sets the title from a string resource and
 * wires the slider to this class. A size change is meant to be drawn as a filled oval in the pen
 * colour through updateSizeDrawable, and a caller subscribes with setOnSizeChangedListener.
 */
package bookreader.views.pentool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.quanenia.selsarex.R;

public class ColorSizeDialogDash extends Dialog implements
		SeekBar.OnSeekBarChangeListener {

	protected OnSizeChangedListener mListener;
	protected static final String KEY_TITLE_ID = "title_id";
	protected static final String KEY_MAX_SIZE = "max_size";
	protected static final String KEY_SELECTED_SIZE = "selected_size";
	protected int mTitleResId;
	protected int mSelectedSize;
	protected int mCurrColor;
	protected int mMaxSize;

	public interface OnSizeChangedListener {
		void OnSizeChanged(int size);
	}

	private SeekBar _slider;
	private int mValue = 0;

	private int mColor;

	private int mItemLayoutId = R.layout.dash_grid_item_color;

	private ImageView _imgSize;

	private Context mContext;

	public ColorSizeDialogDash(Context context) {
		super(context);
		mContext = context;
		mTitleResId = R.string.color_picker_default_title;

	}

	/** Maximum slider progress */
	protected static final int MAX_PROG = 100;

	public static ColorSizeDialogDash newInstance(Context context) {
		return new ColorSizeDialogDash(context);
	}

	public static ColorSizeDialogDash newInstance(Context context,
			int titleResId, int selectedSize, int maxSize, int color) {
		ColorSizeDialogDash colorPicker = newInstance(context);
		colorPicker.initialize(titleResId, selectedSize, maxSize, color);
		return colorPicker;
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Keeps the default title unless titleResId is positive, so 0 or a negative id leaves
	 * color_picker_default_title in place.
	 */
	public void initialize(int titleResId, int selectedSize, int maxSize,
			int color) {
		mSelectedSize = selectedSize;
		mMaxSize = maxSize;
		mColor = color;

		if (titleResId > 0)
			mTitleResId = titleResId;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.dash_scrubber_color);

		setTitle(mContext.getResources().getString(
				R.string.pentool_size_default_title));

		_slider = (SeekBar) findViewById(R.id.seekBarSize);
		// Fixes the slider range at 0–100, independent of mMaxSize.
		_slider.setMax(MAX_PROG);

		_imgSize = (ImageView) findViewById(R.id.imgPenSize);

		_slider.setOnSeekBarChangeListener(this);

		_slider.post(new Runnable() {
			@Override
			public void run() {
			}
		});

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (mListener != null) {
		}
	}


	/**
	 * Draws the preview as an oval in the stored pen colour whose diameter is size + 8 px, e.g.
	 * size 12 gives a 20×20 oval, so size 0 still shows an 8 px dot; _imgSize must exist, so this
	 * runs only after onCreate.
	 */
	private void updateSizeDrawable(float size) {

		float newSize = size + 8;

		GradientDrawable shape = new GradientDrawable();

		shape.setColor(mColor);
		shape.setShape(GradientDrawable.OVAL);

		shape.setSize((int) newSize, (int) newSize);

		_imgSize.setImageDrawable(shape);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
