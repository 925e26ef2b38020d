/*
 * Full-screen dialog that pages through feature slides with a circle indicator and offers a
 * more-details request, a support call and a back button. Both constructors set up the window and
 * the content view. setData must be called before showing: it builds the ViewPagerAdapter in its
 * asset-slide mode, binds the indicator, and looks up every view that onClick compares against.
 * The layout holds both mobile and tablet button sets, and setData uses one by screen type and
 * hides the other. Service replies arrive in requestCompleted and requestErrorOccured, which show
 * a toast only while a more-details request is pending.
 */
package com.quanenia.mtrobomateplus.circularslider;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

public class FeatureSlideDialog extends Dialog implements View.OnClickListener, IServiceResponseListener {
    private Context mContext;
    TextView mTvBackButton, mTitle, mTvCallNowIcon, mTvCallNow, mTvRobotitile;
    Button mBtnMoreDetails;
    LinearLayout mContainerCallNow, mContainer_mob, mContainer_tab;
    ViewPagerAdapter mViewPagerAdapter;
    ViewPager mViewPager;
    CirclePageIndicator mIndicator;

    /**
     * The starting page passed to setData; onClick reads it to choose the label sent with the
     * more-details acknowledgement, whatever page is showing at the time.
     */
    int position;
    /**
     * Set when a more-details request is sent and cleared by the first reply. The call
     * acknowledgement shares this listener, so its reply stays silent unless a more-details
     * request is still pending.
     */
    private boolean mMoreDetailsRequested;


    public FeatureSlideDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.link_slide_show);
        // Applied after the content is set, so the dialog window fills the screen in both
        // directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        setCancelable(true);

    }

    public FeatureSlideDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.link_slide_show);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setCancelable(true);

    }

    public void setData(String[] imageList, int position) {
        this.position = position;
        // false selects the adapter's slideshow mode, where each entry is an asset file name, a
        // header and a footer joined by '@'.
        mViewPagerAdapter = new ViewPagerAdapter(mContext, imageList, false);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mViewPagerAdapter);
        // The adapter is attached before setCurrentItem, so the requested page exists when it is
        // selected.
        mViewPager.setCurrentItem(position);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setRadius(7.5f);
        mIndicator.setFillColor(Color.parseColor("#576D8C"));
        mIndicator.setPageColor(Color.parseColor("#DDDDDC"));
        mIndicator.setViewPager(mViewPager);
        mContainer_tab = (LinearLayout) findViewById(R.id.feature_bottom_tablet);
        mContainer_mob = (LinearLayout) findViewById(R.id.feature_bottom_mobile);
        mTvBackButton = (TextView) findViewById(R.id.feature_back_button);
        mTvRobotitile = (TextView) findViewById(R.id.feature_text);
        // The tablet and mobile button sets both exist in the layout; only the matching set is
        // kept, and its container is the one left visible.
        if (Utility.IsScreenTypeMobile(mContext)) {
            mBtnMoreDetails = (Button) findViewById(R.id.more_Detail_mobile);
            mTvCallNow = (TextView) findViewById(R.id.txtCallText_mobile);
            mTvCallNowIcon = (TextView) findViewById(R.id.txtCallIcon_mobile);
            mContainerCallNow = (LinearLayout) findViewById(R.id.call_now_mobile);
            mContainer_tab.setVisibility(View.GONE);

        } else {
            mBtnMoreDetails = (Button) findViewById(R.id.more_Detail);
            mTvCallNow = (TextView) findViewById(R.id.txtCallText);
            mTvCallNowIcon = (TextView) findViewById(R.id.txtCallIcon);
            mContainerCallNow = (LinearLayout) findViewById(R.id.call_now);
            mContainer_mob.setVisibility(View.GONE);
        }
        mTitle = (TextView) findViewById(R.id.title);

        Utility.applyOpenSansTypface(mContext, mBtnMoreDetails, mContext.getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, mTvCallNow, mContext.getResources().getString(R.string.opensans_regular_2));
        Utility.applyRoboTypface(mContext, mTvBackButton, "~", Color.parseColor("#643D16"), 0, -1);
        Utility.applyRoboTypface(mContext, mTvCallNowIcon, "\u0148", Color.parseColor("#FFFFFF"), 0, -1);
        Utility.applyOpenSansTypface(mContext, mTitle, mContext.getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, mTvRobotitile, mContext.getResources().getString(R.string.opensans_regular_2));

        // onClick compares the clicked view against these references, so no click is recognised
        // until setData has run.
        mBtnMoreDetails.setOnClickListener(this);
        mContainerCallNow.setOnClickListener(this);
        mTvBackButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        if (v == mBtnMoreDetails) {
            // With no connection nothing is sent and the flag stays as it was, so no reply toast
            // follows.
            if (Utility.isNetworkConnectionAvailable(mContext)) {
                mMoreDetailsRequested = true;
                // A starting position of 5 sends the label "Network", and any other starting
                // position sends "CallMe".
                if (position == 5) {

                    ServiceContoller.getInstance(mContext).getServiceFactory().sendUserFeatureAck("Network", MTConstants.SERVICETYPES.USER_SEND_FEATURE_ACK, this);

                } else {

                    ServiceContoller.getInstance(mContext).getServiceFactory().sendUserFeatureAck("CallMe", MTConstants.SERVICETYPES.USER_SEND_FEATURE_ACK, this);

                }
            } else {
                Utility.showToast(mContext, "Unable to post your query. Please check your network connection and try again.", Toast.LENGTH_LONG, Gravity.CENTER);
            }

        } else if (v == mContainerCallNow) {

            // The analytics event is recorded on every call tap, even offline, while the
            // acknowledgement is sent only when a network connection is available.
            HashMap<String, Object> cleverTapObj = new HashMap<>();
            cleverTapObj.put("Action_performed", "SupportCall");
            Utility.sendCleverTapEvents(mContext, cleverTapObj, "Initiate_Call");
            if (Utility.isNetworkConnectionAvailable(mContext))
                ServiceContoller.getInstance(mContext).getServiceFactory().sendUserFeatureAck("Called", MTConstants.SERVICETYPES.USER_SEND_FEATURE_ACK, this);
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // The call starts only if CALL_PHONE is already granted; otherwise the tap stops here,
            // and this code does not request the permission.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                callIntent.setData(Uri.parse("tel:1800 5550 100"));
                mContext.startActivity(callIntent);
            }
        } else if (v == mTvBackButton) {

            dismiss();
        }
    }


    @Override
    public void requestCompleted(IServiceResponse response) {
        // The flag keeps replies to the call acknowledgement from showing the more-details toast.
        if (mMoreDetailsRequested) {
            mMoreDetailsRequested = false;
            Utility.showToast(mContext, "You query has been posted successfully. Robomate+ support team will shortly contact you. Thank you for showing interest in Robomate+", Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {
        // The flag is reset on error as well, so a later call acknowledgement does not reuse it.
        if (mMoreDetailsRequested) {
            mMoreDetailsRequested = false;
            Utility.showToast(mContext, "Unable to post your query. Please try again later.", Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }
}
