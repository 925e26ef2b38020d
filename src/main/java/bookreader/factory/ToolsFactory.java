package bookreader.factory;

import android.content.Context;

import androidx.fragment.app.Fragment;

import bookreader.adapter.ToolsAdapter;
import bookreader.views.pentool.PenToolFragment;

/**
 * Builds the content of one tool of the reader's tool bar (ToolsAdapter): the pen tool's bar for
 * PEN. The other tools have no content in the tree, and the reader lists only the pen.
 */
public class ToolsFactory {

    public static Fragment getFragmentForToolType(ToolsAdapter.TOOL tool, Context context, Object data) {
        if (tool == ToolsAdapter.TOOL.PEN) {
            return new PenToolFragment();
        }
        return null;
    }
}
