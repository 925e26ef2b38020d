/*
 * Lets the user pick one or more chapters of the current subject and hands them on to test
 * generation. onCreate binds the views, styles the window and sets the orientation, applies fonts
 * and the click listener. Last, setData loads chapters from the course database using the user and
 * subject codes stored in preferences. A search box filters the full list into a second list that
 * the adapter shows, while the adapter's own selected list decides whether the Generate Test
 * button is enabled. Pressing the button with at least one chapter selected starts
 * GeneratingTestActivity with that selection and closes this screen.
 */
package com.quanenia.mtrobomateplus.testomania;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.testomania.adapters.IChapterSelectionClicks;
import com.quanenia.mtrobomateplus.testomania.adapters.MultiSelectRecyclerViewAdapter;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class ChapterSelectionActivity extends Activity implements View.OnClickListener, IChapterSelectionClicks
{
    TextView mTvTitle;
    EditText mEdtSearch;
    Button mBtnGenerateTest;
    RecyclerView mRecyclerView;
    /**
     * Full chapter list from the database; it is never filtered itself, so every search starts
     * again from all chapters.
     */
    ArrayList<ChapterVo> mChapterList;
    /**
     * Reused buffer for the current search matches; it is created once and cleared on each text
     * change instead of being replaced.
     */
    ArrayList<ChapterVo> mFilteredChapterList;
    /**
     * Holds the selection state in mSelectedArrayList, which this screen reads both to enable the
     * button and to build the next intent.
     */
    MultiSelectRecyclerViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testo_chapter_selection);
        // Keeps the keyboard hidden when the screen appears, so the search field does not bring it
        // up on its own.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Initialization must run first because every later step uses the views it binds; setData
        // comes last since it needs the search field, the title and the button.
        Initialization();
        applysettings();
        applyOpenSans();
        setListener();
        setData();
    }

    private void Initialization()
    {
        mFilteredChapterList = new ArrayList<>();

        mEdtSearch = (EditText) findViewById(R.id.edtSearch);
        // mutate gives this field's background its own drawable state, so the white tint does not
        // spread to other views sharing the same drawable.
        mEdtSearch.getBackground().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mTvTitle = (TextView) findViewById(R.id.testo_title);
        mBtnGenerateTest = (Button) findViewById(R.id.btnGenerateTest);
        mRecyclerView = (RecyclerView) findViewById(R.id.chapterListRecycler);
        mRecyclerView.setHasFixedSize(true);
        // A grid with a single column lays the chapters out as one vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // On non-mobile screens the title and bottom containers get radius arrays with nonzero
        // values in opposite halves, the first four for the title and the last four for the
        // bottom.
        if (!Utility.IsScreenTypeMobile(this))
        {
            LinearLayout mTitleContainer = (LinearLayout) findViewById(R.id.testo_title_container);
            mTitleContainer.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.testo_back_color), new float[]{8, 8, 8, 8, 0, 0, 0, 0}, 0, 0));
            LinearLayout mBottomContainer = (LinearLayout) findViewById(R.id.bottom_chapter_selection_cont);
            mBottomContainer.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{0, 0, 0, 0, 8, 8, 8, 8}, 0, 0));
        }
        mBtnGenerateTest.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.testo_back_color), new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 0, 0));

    }

    private void setData()
    {
        String mDatabaseName = Utility.getProductDatabaseName(this);

        DatabaseController databaseController = DatabaseController.getInstance(this);
        // Missing preferences fall back to "", which is what then reaches the chapter query.
        String strUserCode = MTPreferenceUtils.getString("pref_uservo_usercode", "", this);
        String strSubjectCode = MTPreferenceUtils.getString("pref_key_course_structure_subject_code", "", this);
        mChapterList = databaseController.getCourseDBManager(mDatabaseName, false).getChapterList(strUserCode, strSubjectCode);
        // The adapter starts with the full list; the search listener later swaps in the filtered
        // list.
        mAdapter = new MultiSelectRecyclerViewAdapter(this, this);
        mAdapter.setData(mChapterList);
        mRecyclerView.setAdapter(mAdapter);

        mTvTitle.setText(String.format(getResources().getString(R.string.chapter_selection_title), MTPreferenceUtils.getString("pref_key_course_structure_subject_name", "", this)));
        // The button starts disabled and dimmed to half opacity until a chapter is selected.
        mBtnGenerateTest.setEnabled(false);
        mBtnGenerateTest.setAlpha(0.5f);

        mEdtSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // After each edit the matches are rebuilt from mChapterList with a
                // case-insensitive substring test on the display name. For example, typing "ALG"
                // keeps "Algebra" because "algebra" contains "alg". An empty query keeps every
                // chapter, since any string contains "".
                mFilteredChapterList.clear();
                for (int i = 0; i < mChapterList.size(); i++)
                {
                    String temp = mChapterList.get(i).getChapterDisplayName().toLowerCase();
                    if (temp.contains(mEdtSearch.getText().toString().toLowerCase()))
                    {
                        mFilteredChapterList.add(mChapterList.get(i));
                    }
                }
                // The whole list is redrawn because its contents changed in place.
                mAdapter.setData(mFilteredChapterList);
                mAdapter.notifyDataSetChanged();
            }
        });

        // Applies the same enable rule as toggleSelection, so the button matches whatever
        // selection the adapter already holds at this point.
        if (mAdapter.mSelectedArrayList.size() <= 0)
        {
            mBtnGenerateTest.setEnabled(false);
            mBtnGenerateTest.setAlpha(0.5f);
        } else
        {
            mBtnGenerateTest.setEnabled(true);
            mBtnGenerateTest.setAlpha(1);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void applysettings()
    {
        Window pWindow = getWindow();

        pWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        pWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if (Build.VERSION.SDK_INT >= 21) {
                pWindow.setStatusBarColor(getResources().getColor(R.color.content_setting_statusbar));
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (Build.VERSION.SDK_INT >= 21)
                pWindow.setStatusBarColor(getResources().getColor(R.color.transparent_bg));

        }
    }

    private void applyOpenSans()
    {
        Utility.applyOpenSansTypface(this, mTvTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mBtnGenerateTest, getString(R.string.opensans_regular_2));
    }

    private void setListener()
    {
        mBtnGenerateTest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == mBtnGenerateTest)
        {
            // Checked again here; with nothing selected the user gets a toast instead of
            // navigation.
            if (mAdapter.mSelectedArrayList.size() > 0)
            {
                Intent intentGeneratingTestActivity = new Intent(this, GeneratingTestActivity.class);
                // The key SelectedChapterList must match the key GeneratingTestActivity reads from
                // its extras.
                intentGeneratingTestActivity.putExtra("SelectedChapterList", mAdapter.mSelectedArrayList);
                startActivity(intentGeneratingTestActivity);
                // Finishing takes this screen off the back stack, so going back from the next
                // screen does not return here.
                finish();
            } else
            {
                Utility.showToast(this, "Please select chapter(s) to continue.", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    @Override
    public void onItemClicked(int position)
    {
        toggleSelection(position);
    }

    /**
     * A long press selects in the same way as a tap; returning true marks the long press as
     * handled.
     */
    @Override
    public boolean onItemLongClicked(int position)
    {
        toggleSelection(position);
        return true;
    }

    /**
     * Each tap or long press flips the item in the adapter. Then the button is enabled and fully
     * opaque if at least one chapter is still selected, and otherwise disabled at 0.5 alpha.
     */
    private void toggleSelection(int position)
    {
        mAdapter.toggleSelection(position);
        if (mAdapter.mSelectedArrayList.size() <= 0)
        {
            mBtnGenerateTest.setEnabled(false);
            mBtnGenerateTest.setAlpha(0.5f);
        } else
        {
            mBtnGenerateTest.setEnabled(true);
            mBtnGenerateTest.setAlpha(1);
        }
    }
}
