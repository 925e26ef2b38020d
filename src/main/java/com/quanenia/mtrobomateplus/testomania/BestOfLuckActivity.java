/*
 * Shows the chapters chosen for a test in a single-column list, together with five tappable cup
 * icons and a button that starts the test. The chapter list comes from the launching intent's
 * SelectedChapterList extra. onCreate wires the views and adapter, sets orientation and status bar
 * by screen type, applies fonts, registers this activity as click listener and paints the first
 * cup state with cup 1 highlighted. Tapping a cup repaints all five so that only the tapped one is
 * white, centred and circled, while the rest are grey and bottom-aligned. The start button opens
 * TestDisplayActivity and closes this screen; the cup choice is not passed on.
 */
package com.quanenia.mtrobomateplus.testomania;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.test.TestDisplayActivity;
import com.quanenia.mtrobomateplus.testomania.adapters.SelectedChapterAdapter;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class BestOfLuckActivity extends Activity implements View.OnClickListener {

    TextView mTvBestLuck, mTvBestLuckInfo, mTvFlagLeft, mTvFlagRight, mTvURAT;
    TextView mTvIconCup1,mTvIconCup2,mTvIconCup3,mTvIconCup4,mTvIconCup5;
    Button mBtnStartTest;
    RecyclerView mRecyclerView;
    SelectedChapterAdapter mAdapter;
    /**
     * Holds the chapter list read from the intent; each setData call replaces it rather than
     * merging into it.
     */
    ArrayList<ChapterVo> mChapterList ;
    /**
     * Each container holds one cup icon; the selected one gets a circular background and centre
     * gravity.
     */
    LinearLayout mCupContainer1,mCupContainer2,mCupContainer3,mCupContainer4,mCupContainer5;
    /**
     * Initialization must run before applyOpenSans, setListener, ApplyRoboTypeface and setData,
     * because they use the views and adapter it assigns and would otherwise dereference null
     * fields. applysettings only uses the window.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testo_best_of_luck);
        Initialization();
        applysettings();
        applyOpenSans();
        setListener();
        ApplyRoboTypeface();
        setData();
    }

    /**
     * Reloads the chapter list from the intent extras and tells the adapter that everything
     * changed. It runs from onCreate and again from onResume, so on first launch the list is set
     * three times, counting Initialization. The intent must carry extras, since getExtras()
     * returns null when there are none and calling get on it would throw. The stored value must be
     * an ArrayList of ChapterVo.
     */
    private void setData() {
        mChapterList = (ArrayList<ChapterVo>) getIntent().getExtras().get("SelectedChapterList");
        mAdapter.setData(mChapterList);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Re-reads the chapter list on every resume, including the first one right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Looks up every view and builds the adapter with the intent's chapter list. On non-mobile
     * screens it also gives the header and bottom panel their own backgrounds.
     */
    private void Initialization() {

        mTvBestLuck = (TextView) findViewById(R.id.txtbestLuck);
        mTvBestLuckInfo = (TextView) findViewById(R.id.txtbestluckInfo);
        mTvFlagLeft = (TextView) findViewById(R.id.txtFlagLeft);
        mTvFlagRight = (TextView) findViewById(R.id.txtFlagRight);
        mTvURAT=(TextView)findViewById(R.id.txturat);
        mTvIconCup1=(TextView)findViewById(R.id.txtCup1);
        mTvIconCup2=(TextView)findViewById(R.id.txtCup2);
        mTvIconCup3=(TextView)findViewById(R.id.txtCup3);
        mTvIconCup4=(TextView)findViewById(R.id.txtCup4);
        mTvIconCup5=(TextView)findViewById(R.id.txtCup5);
        mBtnStartTest = (Button) findViewById(R.id.btnStartTest);

        mRecyclerView = (RecyclerView) findViewById(R.id.selectedChapterListRecycler);
        mRecyclerView.setHasFixedSize(true);
        // A GridLayoutManager with a span count of 1 lays the items out as one column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,1));
        mAdapter = new SelectedChapterAdapter(this);
        mChapterList = (ArrayList<ChapterVo>) getIntent().getExtras().get("SelectedChapterList");
        mAdapter.setData(mChapterList);
        mRecyclerView.setAdapter(mAdapter);

        // The two corner arrays mirror each other: the header's nonzero values sit in the first
        // four slots and the bottom panel's in the last four. On mobile screens neither view gets
        // these backgrounds.
        if (!Utility.IsScreenTypeMobile(BestOfLuckActivity.this)) {
            mTvBestLuck.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.testo_back_color), new float[]{8, 8, 8, 8, 0, 0, 0, 0}, 0, 0));
            LinearLayout bottom=(LinearLayout)findViewById(R.id.bottom_bestofluck);
            bottom.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{0,0, 0, 0, 8,8, 8, 8}, 0, 0));
        }
        mCupContainer1=(LinearLayout)findViewById(R.id.cup_container1);
        mCupContainer2=(LinearLayout)findViewById(R.id.cup_container2);
        mCupContainer3=(LinearLayout)findViewById(R.id.cup_container3);
        mCupContainer4=(LinearLayout)findViewById(R.id.cup_container4);
        mCupContainer5=(LinearLayout)findViewById(R.id.cup_container5);

    }

    /**
     * Builds a new list by walking indices from size-1 down to 0; for example, [A, B, C] gives [C,
     * B, A]. The input list is left as it was, and an empty input gives an empty result.
     */
    private ArrayList<ChapterVo> reverse(ArrayList<ChapterVo> list) {

        int i;
        ArrayList<ChapterVo> temp = new ArrayList<ChapterVo>(list.size());
        for (i = list.size() - 1; i >= 0; i--) {
            temp.add(list.get(i));
        }
        return temp;
    }

    /**
     * Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
     * window draw the status bar itself, so setStatusBarColor takes visible effect.
     */
    private void applysettings() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Mobile screens are locked to sensor portrait with a solid status bar colour; other
        // screens are locked to sensor landscape with the transparent_bg colour.
        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//need to add for phones only

            // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
            // default status bar.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {

                window.setStatusBarColor(getResources().getColor(R.color.content_setting_statusbar));
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {

                window.setStatusBarColor(getResources().getColor(R.color.transparent_bg));
            }
        }
    }

    private void applyOpenSans() {
        Utility.applyOpenSansTypface(BestOfLuckActivity.this, mTvBestLuck, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(BestOfLuckActivity.this, mTvBestLuckInfo, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(BestOfLuckActivity.this,mTvURAT,getString(R.string.opensans_regular_2));
    }

    /**
     * Paints the starting cup state, the same as the cup 1 branch of onClick: cup 1 is white,
     * circled and centred, and cups 2 to 5 are grey, with no background and bottom-centred. Each
     * cup keeps its own glyph and size dimension in every state; only colour, background and
     * gravity change. The two flag views and the start button's rounded background are styled only
     * here.
     */
    private void ApplyRoboTypeface() {

        Utility.applyRoboTypface(this,mTvFlagLeft,"İ",getResources().getColor(R.color.testo_cup_circle_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal));
        Utility.applyRoboTypface(this,mTvFlagRight,"ı",getResources().getColor(R.color.testo_cup_circle_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal));
        Utility.applyRoboTypface(this,mTvIconCup1,"Ì",getResources().getColor(R.color.white),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_1));
        Utility.applyRoboTypface(this,mTvIconCup2,"Í",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_2));
        Utility.applyRoboTypface(this,mTvIconCup3,"ē",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_3));
        Utility.applyRoboTypface(this,mTvIconCup4,"Ĕ",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_4));
        Utility.applyRoboTypface(this,mTvIconCup5,"ļ",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_5));
        mCupContainer1.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.testo_cup_circle_color), 0, 0));
        mCupContainer2.setBackground(null);
        mCupContainer3.setBackground(null);
        mCupContainer4.setBackground(null);
        mCupContainer5.setBackground(null);
        mCupContainer1.setGravity(Gravity.CENTER);
        mCupContainer2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mCupContainer3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mCupContainer4.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mCupContainer5.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mBtnStartTest.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.testo_back_color), new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 0, 0));
    }

    /**
     * The start button and all five cup icons share this activity as their listener, so onClick
     * tells them apart by reference.
     */
    private void setListener() {
        mBtnStartTest.setOnClickListener(this);
        mTvIconCup1.setOnClickListener(this);
        mTvIconCup2.setOnClickListener(this);
        mTvIconCup3.setOnClickListener(this);
        mTvIconCup4.setOnClickListener(this);
        mTvIconCup5.setOnClickListener(this);


    }

    /**
     * Each branch compares the clicked view with a stored field using ==, so only those exact view
     * instances match; any other view falls through with no effect.
     */
    @Override
    public void onClick(View v) {
        if(v==mBtnStartTest)
        {
            // The new intent carries no extras, so neither the chapter list nor the highlighted
            // cup reaches TestDisplayActivity. finish() removes this screen, so Back from the test
            // does not return here.
            Intent i=new Intent(this, TestDisplayActivity.class);
            startActivity(i);
            finish();
        }else if(v==mTvIconCup1)
        {
            // The glyphs and size dimensions repeat those in ApplyRoboTypeface. A change to a
            // cup's glyph or size must be made there and in all five branches, or the cup will
            // change look when tapped.
            Utility.applyRoboTypface(this,mTvIconCup1,"Ì",getResources().getColor(R.color.white),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_1));
            Utility.applyRoboTypface(this,mTvIconCup2,"Í",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_2));
            Utility.applyRoboTypface(this,mTvIconCup3,"ē",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_3));
            Utility.applyRoboTypface(this,mTvIconCup4,"Ĕ",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_4));
            Utility.applyRoboTypface(this,mTvIconCup5,"ļ",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_5));
            mCupContainer1.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.testo_cup_circle_color), 0, 0));
            mCupContainer2.setBackground(null);
            mCupContainer3.setBackground(null);
            mCupContainer4.setBackground(null);
            mCupContainer5.setBackground(null);
            mCupContainer1.setGravity(Gravity.CENTER);
            mCupContainer2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer4.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer5.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }else if(v==mTvIconCup2)
        {
            // Same pattern as cup 1, with cup 2 selected. The order of the setBackground calls
            // does not matter, since each container is set exactly once per branch.
            Utility.applyRoboTypface(this,mTvIconCup1,"Ì",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_1));
            Utility.applyRoboTypface(this,mTvIconCup2,"Í",getResources().getColor(R.color.white),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_2));
            Utility.applyRoboTypface(this,mTvIconCup3,"ē",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_3));
            Utility.applyRoboTypface(this,mTvIconCup4,"Ĕ",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_4));
            Utility.applyRoboTypface(this,mTvIconCup5,"ļ",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_5));
            mCupContainer2.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.testo_cup_circle_color), 0, 0));
            mCupContainer1.setBackground(null);
            mCupContainer3.setBackground(null);
            mCupContainer4.setBackground(null);
            mCupContainer5.setBackground(null);
            mCupContainer1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer2.setGravity(Gravity.CENTER);
            mCupContainer3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer4.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer5.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }else if(v==mTvIconCup3)
        {
            // Same pattern with cup 3 selected.
            Utility.applyRoboTypface(this,mTvIconCup1,"Ì",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_1));
            Utility.applyRoboTypface(this,mTvIconCup2,"Í",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_2));
            Utility.applyRoboTypface(this,mTvIconCup3,"ē",getResources().getColor(R.color.white),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_3));
            Utility.applyRoboTypface(this,mTvIconCup4,"Ĕ",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_4));
            Utility.applyRoboTypface(this,mTvIconCup5,"ļ",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_5));
            mCupContainer3.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.testo_cup_circle_color), 0, 0));
            mCupContainer2.setBackground(null);
            mCupContainer1.setBackground(null);
            mCupContainer4.setBackground(null);
            mCupContainer5.setBackground(null);
            mCupContainer1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer3.setGravity(Gravity.CENTER);
            mCupContainer4.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer5.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }else if(v==mTvIconCup4)
        {
            // Same pattern with cup 4 selected.
            Utility.applyRoboTypface(this,mTvIconCup1,"Ì",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_1));
            Utility.applyRoboTypface(this,mTvIconCup2,"Í",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_2));
            Utility.applyRoboTypface(this,mTvIconCup3,"ē",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_3));
            Utility.applyRoboTypface(this,mTvIconCup4,"Ĕ",getResources().getColor(R.color.white),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_4));
            Utility.applyRoboTypface(this,mTvIconCup5,"ļ",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_5));
            mCupContainer4.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.testo_cup_circle_color), 0, 0));
            mCupContainer2.setBackground(null);
            mCupContainer3.setBackground(null);
            mCupContainer1.setBackground(null);
            mCupContainer5.setBackground(null);
            mCupContainer1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer4.setGravity(Gravity.CENTER);
            mCupContainer5.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }else if(v==mTvIconCup5)
        {
            // Same pattern with cup 5 selected.
            Utility.applyRoboTypface(this,mTvIconCup1,"Ì",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_1));
            Utility.applyRoboTypface(this,mTvIconCup2,"Í",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_2));
            Utility.applyRoboTypface(this,mTvIconCup3,"ē",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_3));
            Utility.applyRoboTypface(this,mTvIconCup4,"Ĕ",getResources().getColor(R.color.testo_cup_gray_color),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_4));
            Utility.applyRoboTypface(this,mTvIconCup5,"ļ",getResources().getColor(R.color.white),0,getResources().getDimension(R.dimen.testo_cup_icon_size_normal_5));
            mCupContainer5.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.testo_cup_circle_color), 0, 0));
            mCupContainer2.setBackground(null);
            mCupContainer3.setBackground(null);
            mCupContainer4.setBackground(null);
            mCupContainer1.setBackground(null);
            mCupContainer1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCupContainer4.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Gravity.CENTER places the selected icon in the middle of its circled container,
            // while BOTTOM | CENTER_HORIZONTAL keeps unselected icons bottom-centred in theirs.
            mCupContainer5.setGravity(Gravity.CENTER);
        }
    }


}
