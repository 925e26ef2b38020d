package bookreader.views.pentool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The pen tool of the reader's tool bar (ToolsFactory, TOOL.PEN): the pen's action bar, with the
 * pen started while it is shown (touches on a page then draw).
 */
public class PenToolFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new PenToolActionBar(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PenToolActionBar) getView()).startPen();
    }
}
