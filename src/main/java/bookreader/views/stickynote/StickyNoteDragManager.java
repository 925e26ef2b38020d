/*
 * Moves a sticky-note button around its page by Android drag and drop. startDragView starts the
 * drag with the button as local state. onDragEvent, called with each drag event and the id of the
 * page being dropped on, stores a new position on the note's HighlightVO when the drop is valid.
 * It then returns the player to navigation mode and redraws the page's highlights through the
 * GlobalDataManager singleton. The flag dragHandled is shared between the DROP and DRAG_ENDED
 * cases so that the reset runs only once per drop.
 */
package bookreader.views.stickynote;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;

import bookreader.interfaces.HighlightVO;
import bookreader.notifier.GlobalDataManager;
import bookreader.view.highlight.StickyNoteButton;
import bookreader.views.AssetLayout;

public class StickyNoteDragManager {
    private StickyNoteButton _sourceView;
    private View.DragShadowBuilder _myShadow;
    /**
     * Set true at the end of DROP handling, so that DRAG_ENDED skips its reset when a drop has
     * already done it.
     */
    boolean dragHandled = false;
    private Context _context;

    public StickyNoteDragManager(StickyNoteButton source, Context activity) {
	_context = activity;
	_sourceView = source;
    }

    public void startDragView() {
	// The button's tag must be a CharSequence, or the cast throws. The tag is used as both the
	// clip text and the clip label.
	ClipData.Item item = new ClipData.Item((CharSequence) _sourceView.getTag());
	String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
	ClipData dragData = new ClipData((CharSequence) _sourceView.getTag(), mimeTypes, item);
	_myShadow = new View.DragShadowBuilder(_sourceView);
	_sourceView.startDrag(dragData, _myShadow, _sourceView, 0);
    }

    int dx, dy;

    /**
     * Returns true for every action, including ones the switch ignores, so the caller keeps
     * receiving the drag's events.
     */
    public boolean onDragEvent(DragEvent event, int pageID) {
	final int action = event.getAction();
	switch (action) {
	    case DragEvent.ACTION_DRAG_ENTERED:
		break;

	    case DragEvent.ACTION_DRAG_EXITED:
		break;

	    case DragEvent.ACTION_DROP:
		HighlightVO vo = _sourceView.getData();
		dragHandled = false;
		// A drop on a page other than the note's own leaves the position unchanged but still
		// resets the mode below.
		if (pageID == _sourceView.getData().getPageID()) {
		    RelativeLayout rView = (RelativeLayout) _sourceView.getParent();
		    AssetLayout parentLayout = (AssetLayout) rView;
		    float zoom = parentLayout.getCurrZoom();
		    // The stored position is divided by the zoom, so it is in unzoomed page units. At zoom
		    // 2, a drop at (300, 400) stores (150, 200).
		    Point newPoint = new Point((int) (event.getX() / zoom), (int) (event.getY() / zoom));
		    Point currentPoint = new Point((int) event.getX(), (int) event.getY());
		    int excludingAreaWidth = _sourceView.getWidth();
		    int excludingAreaHeight = _sourceView.getHeight();
		    // Insets the parent's bounds by the button's size on every side. A 40x40 button in an
		    // 800x600 parent gives the rectangle (40, 40, 760, 560), so a drop near an edge is
		    // rejected.
		    Rect rect = new Rect(0 + excludingAreaWidth, 0 + excludingAreaHeight, rView.getWidth() - excludingAreaWidth, rView.getHeight() - excludingAreaHeight);
		    boolean isInsideScreen = checkCornersIfStickyNoteButtonSpaceAvailable(currentPoint, rect);
		    _sourceView.getWidth();
		    _sourceView.getHeight();

		    if (isInsideScreen) {
			vo.setX(newPoint.x);
			vo.setY(newPoint.y);
			_sourceView.setVisibility(View.VISIBLE);
		    }
		}
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
		GlobalDataManager.getInstance().refreshHighLightOnPage();
		dragHandled = true;
		break;

	    case DragEvent.ACTION_DRAG_ENDED:
		if (!dragHandled) {
		    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
		    GlobalDataManager.getInstance().refreshHighLightOnPage();
		}
		break;
	}
	return true;
    }

    /**
     * Uses Rect.contains, which includes the left and top edges but excludes the right and bottom
     * edges.
     */
    private boolean checkCornersIfStickyNoteButtonSpaceAvailable(Point point, Rect rectA) {
	int xPos = point.x;
	int yPos = point.y;
	return rectA.contains(xPos, yPos);
    }
}
