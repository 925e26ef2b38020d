/*
 * Builds a grid of tinted swatches from the colours given to newInstance and enlarges the one
 * matching the selected colour. A tap passes that swatch's colour to the listener and dismisses
 * the dialog. The fields must be filled by newInstance before the dialog is shown, since onCreate
 * reads all of them.
 */
package bookreader.views.pentool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.quanenia.selsarex.R;

/**
 * Dialog with a grid of colour swatches for the pen; the chosen colour goes to the listener and
 * closes the dialog. The selected colour is shown larger.
 */
public class ColorPickerDialogDash extends Dialog {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	protected OnColorSelectedListener mListener;
	protected int mTitleResId = R.string.color_picker_default_title;
	protected int[] mColors;
	protected int mSelectedColor;
	protected int mColumns;

	public ColorPickerDialogDash(Context context) {
		super(context);
	}

	public static ColorPickerDialogDash newInstance(Context context, int titleResId, int[] colors,
			int selectedColor, int columns) {
		ColorPickerDialogDash colorPicker = new ColorPickerDialogDash(context);
		// A non-positive id keeps the default title.
		if (titleResId > 0)
			colorPicker.mTitleResId = titleResId;
		colorPicker.mColors = colors;
		colorPicker.mSelectedColor = selectedColor;
		// At least one column, so 0 or a negative count becomes 1.
		colorPicker.mColumns = Math.max(1, columns);
		return colorPicker;
	}

	public void setOnColorSelectedListener(OnColorSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setTitle(getContext().getResources().getString(mTitleResId));
		GridLayout grid = new GridLayout(getContext());
		grid.setColumnCount(mColumns);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final int color : mColors) {
			ImageView swatch = (ImageView) inflater.inflate(R.layout.dash_grid_item_color, grid, false);
			// SRC_IN keeps the swatch drawable's shape and replaces its colour with this one.
			swatch.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			// Every swatch equal to the selected colour is enlarged, so duplicates all show as
			// selected.
			if (color == mSelectedColor) {
				swatch.setScaleX(1.3f);
				swatch.setScaleY(1.3f);
			}
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null)
						mListener.onColorSelected(color);
					// Dismisses whether or not a listener is set.
					dismiss();
				}
			});
			grid.addView(swatch);
		}
		setContentView(grid);
	}
}
