/*
 * Supplies fragments for a pager of reader tools: the list given to setTools fixes the page count
 * and order, and each position's fragment is built by ToolsFactory for that tool with this
 * adapter's context. TOOL names the tools, each with a lower-case key returned by toString.
 */
package bookreader.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import bookreader.factory.ToolsFactory;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;

import java.util.ArrayList;

public class ToolsAdapter extends FragmentStatePagerAdapter implements IDestroyable {
    public static enum TOOL {
        TOC("toc"), // 0
        MYDATA("mydata"), // 1
        SEARCH("search"), // 2
        PEN("pen"), // 3
        ANALYTICS("analytics"), // 4
        TEACHERASSESSMENT("assessments"), THUMBNAILS("thumbnails");

        private String text;

        TOOL(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private Context _context;

    private ArrayList<TOOL> _coll;

    public ToolsAdapter(FragmentManager fm, Context context) {
        super(fm);

        _context = context;

        _coll = new ArrayList<ToolsAdapter.TOOL>();
    }

    public void setTools(ArrayList<TOOL> tools) {

        // The given list is stored as is, so destory later clears the caller's list too.
        _coll = tools;

    }

    public ArrayList<TOOL> getTools() {

        return _coll;

    }

    @Override
    public Fragment getItem(int pos) {

        Fragment tmp;

        // A new fragment is built for each call.
        tmp = ToolsFactory.getFragmentForToolType(_coll.get(pos), _context, null);

        return tmp;
    }

    @Override
    public int getCount() {
        return _coll.size();
    }

    @Override
    public void destory() {
        _coll.clear();
        _coll = null;
    }

}
