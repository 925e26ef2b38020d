/*
 * Keeps pen tool settings and modes in the shared GlobalDataManager singleton: colour as a hex
 * string, size as an int, delete mode, player mode and the list of selected pen paths. Getters map
 * the stored values back onto the PenColor and PenSize enums. Selected paths are removed from
 * storage through UgcDBHandler. The colour and size dialogs write the user's choice into the
 * shared state first and then pass it on to the caller's listener.
 */
package bookreader.views.pentool;

import android.content.Context;
import android.graphics.Color;
import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;
import bookreader.databases.dbhandler.UgcDBHandler;
import bookreader.interfaces.PentoolVO;
import bookreader.notifier.GlobalDataManager;

import com.quanenia.selsarex.R;

/**
 * Helper class to handle pen tool specific operations
 */
public class PenToolHelper {

    /**
     * Needed for UgcDBHandler access, the user code lookup and building the dialogs.
     */
    private Context _context;


    /**
     * Each new helper resets the shared delete-mode flag to false, so a delete mode left over from
     * earlier does not carry over.
     */
    public PenToolHelper(Context context) {
        _context = context;
        GlobalDataManager.getInstance().setPenDeleteMode(false);
    }

    /**
     * Set color of pen
     *
     * @param penColor PenColor Representing the pen color
     */
    public void setPenColor(PenColor penColor) {
        GlobalDataManager.getInstance().setPenColor(penColor.getColor());
    }

    public void setPenColor(String color) {
        GlobalDataManager.getInstance().setPenColor(color);
    }

    /**
     * Set size of pen
     *
     * @param penSize PenSize Representing the pen size
     */
    public void setPenSize(PenSize penSize) {
        GlobalDataManager.getInstance().setPenSize(penSize.getSize());
    }

    public void setPenSize(int size) {
        GlobalDataManager.getInstance().setPenSize(size);
    }

    /**
     * Gets currPen Color in Int
     *
     * @return Color in Int
     */
    public int getCurrPenColorInt() {
        String currColor = GlobalDataManager.getInstance().getPenColor();

        // The stored string is matched case-insensitively against the enum, and anything unmatched
        // falls back to DEFAULT. For example "01A7FC" gives BLUE, which parses "#01a7fc", while
        // "123456" gives "#010002". Six digits with no alpha parse as an opaque colour.
        PenColor tmp = PenColor.DEFAULT;
        for (PenColor op : PenColor.values()) {
            if (op.getColor().equalsIgnoreCase(currColor)) {
                tmp = op;
                break;
            }
        }
        return Color.parseColor("#" + tmp.getColor());
    }

    /**
     * Gets CurrPen size in Integer
     *
     * @return Pen size in Int
     */
    public int getCurrPenColorSizeInt() {
        return GlobalDataManager.getInstance().getPenSize();
    }

    /**
     * Gets pen size
     *
     * @return Pen size
     */
    public PenSize getPenSize() {
        int currSize = GlobalDataManager.getInstance().getPenSize();
        // Only an exact size match counts: 12 gives MEDIUM, while 5 falls back to SMALL.
        PenSize tmp = PenSize.SMALL;
        for (PenSize op : PenSize.values()) {
            if (op.getSize() == currSize) {
                tmp = op;
                break;
            }
        }
        return tmp;
    }

    private void savePenData() {
    }


    private void sortPentoolVOForEraserMode() {
    }

    public void deleteSelectedPenTools() {
        // Each element is cast to PentoolVO, so any other type throws ClassCastException. The list
        // is cleared only after the loop, so it is not changed while it is being iterated.
        for (Object penVo : GlobalDataManager.getInstance().getSelectedPenPathVos()) {
            deletePenMarkFromDB((PentoolVO) penVo, 0);
        }
        GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
    }

    public void addPenMarkToDB(PentoolVO penVo, long userID) {
        // The row is saved under the user code looked up from the context.
        UgcDBHandler.getInstance(_context).savePenMark(penVo, AppUtils.getUserCode(_context));
    }

    public void deletePenMarkFromDB(PentoolVO penVo, long userID) {
        UgcDBHandler.getInstance(_context).deletePenMark(penVo);
    }

    public boolean isAnyPenToolSelected() {
        return GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0;
    }

    public void finishPentool() {
        // Returns to navigation, leaves delete mode, closes the toolbar and drops the selection.
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        GlobalDataManager.getInstance().setPenDeleteMode(false);
        GlobalDataManager.getInstance().setToolbarOpen(false);
        savePenData();
        GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
    }

    public void setEraserMode(boolean isSelected) {
        GlobalDataManager.getInstance().setPenDeleteMode(!isSelected);
        sortPentoolVOForEraserMode();
        // Toggling the eraser discards any selection made under the previous mode.
        GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
    }

    public void finishPen() {
        // Only the player mode changes here; delete mode, toolbar state and selection are left as
        // they are.
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
    }

    public void setPenDeleteMode(boolean isDeleteMode) {
        GlobalDataManager.getInstance().setPenDeleteMode(isDeleteMode);
    }

    /**
     * Gets the current active pen tool color
     *
     * @return {@link PenColor} ; current active color
     * @see PenColor
     */
    public PenColor getCurrPenColor() {
        // Uses the same matching as getCurrPenColorInt but returns the enum, with DEFAULT when
        // nothing matches.
        String currColor = GlobalDataManager.getInstance().getPenColor();
        for (PenColor op : PenColor.values()) {

            if (op.getColor().equalsIgnoreCase(currColor)) {
                return op;
            }
        }
        return PenColor.DEFAULT;
    }


    /**
     * Pen color enumerator
     */
    public static enum PenColor {

        /**
         * Yellow color pen
         */
        YELLOW("fcb000"),

        /**
         * Default pen color
         */
        DEFAULT("010002"),

        /**
         * Blue color pen
         */
        BLUE("01a7fc");

        /**
         * Six hex digits with no '#' and no alpha; callers add '#' before parsing.
         */
        String color;

        PenColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }


    /**
     * Pen size enumerator
     */
    public static enum PenSize {
        /**
         * Big pen size
         */
        BIG(24),

        /**
         * Medium sized pen
         */
        MEDIUM(12),

        /**
         * Small sized pen
         */
        SMALL(3);

        /**
         * Compared by exact equality in getPenSize; BIG also acts as the maximum in the size
         * dialog.
         */
        int size;

        PenSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }


    public boolean isInPenDeleteMode() {
        return GlobalDataManager.getInstance().isInPenDeleteMode();
    }


    public void startPen() {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
    }

    /**
     * The swatches are ordered DEFAULT, YELLOW, BLUE, and the current colour is preselected.
     */
    public void openColorPopup(FragmentManager fm, final ColorPickerDialogDash.OnColorSelectedListener listener) {
        // Initialize the custom color-picker dialog.
        int colors[] = new int[]{Color.parseColor("#" + PenToolHelper.PenColor.DEFAULT.getColor()),
                Color.parseColor("#" + PenToolHelper.PenColor.YELLOW.getColor()), Color.parseColor("#" + PenToolHelper.PenColor.BLUE.getColor())};


        ColorPickerDialogDash colorcalendar = ColorPickerDialogDash.newInstance(_context, R.string.color_picker_default_title, colors, getCurrPenColorInt(), colors.length);
        colorcalendar.setOnColorSelectedListener(new ColorPickerDialogDash.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {
                // Masking drops the alpha byte and %06X pads to six uppercase digits, e.g.
                // 0xFF01A7FC becomes "01A7FC", which matches BLUE through equalsIgnoreCase.
                String hexColor = String.format("%06X", (0xFFFFFF & color));
                // The colour is stored before the caller's listener runs, so the listener sees the
                // updated shared state.
                PenToolHelper.this.setPenColor(hexColor);
                listener.onColorSelected(color);
            }
        });

        colorcalendar.show();
    }

    public void openSizePopup(FragmentManager fm, final ColorSizeDialogDash.OnSizeChangedListener listener) {
        // Passes the current size, BIG as the upper bound and the current colour for the preview.
        ColorSizeDialogDash popupSize = ColorSizeDialogDash.newInstance(_context, R.string.pentool_size_default_title, getCurrPenColorSizeInt(), PenSize.BIG.getSize(), getCurrPenColorInt());
        popupSize.setOnSizeChangedListener(new ColorSizeDialogDash.OnSizeChangedListener() {

            @Override
            public void OnSizeChanged(int size) {
                // The size is stored before forwarding, as with colour; it is saved as given, even
                // if it matches no PenSize.
                PenToolHelper.this.setPenSize(size);
                listener.OnSizeChanged(size);
            }
        });

        popupSize.show();
    }
}
