/*
 * Presents a full-screen pager of feature slides with a page indicator, a back control, a
 * details-request button and a call control. setupSlides must be called after construction,
 * because it builds the adapter, finds the views and wires the click handlers. The slide index it
 * receives is kept and decides which acknowledgement tag a details request sends. Mobile and
 * tablet layouts are handled by picking one of two bottom bars and hiding the other. Clicks go to
 * onClick, which posts acknowledgements through ServiceController and opens the dialer.
 */
package app.slideshow;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.circularslider.CirclePageIndicator;
import com.quanenia.mtrobomateplus.circularslider.ViewPagerAdapter;

import app.util.ApiEndpoint;
import app.util.AppUtils;

import app.data.ServiceController;

import app.api.RequestInfo;
import app.api.ResultListener;

public class SlideShowDialog extends Dialog implements View.OnClickListener, ResultListener {
    private Context mContext;
    ViewPager viewPager;
    CirclePageIndicator pageIndicator;
    Button moreDetailButton;
    TextView callText;
    TextView callIconText;
    TextView titleText;
    TextView backButton;
    TextView featureText;
    ViewPagerAdapter adapter;
    LinearLayout tabletBottomLayout;
    LinearLayout mobileBottomLayout;
    LinearLayout callNowLayout;
    /**
     * Starting slide passed to setupSlides; nothing here updates it on swipes, so onClick sees the
     * opening index.
     */
    int slidePosition;

    public SlideShowDialog(Context context,
                           int theme) {
        super(context,
                theme);
        this.mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.link_slide_show);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(true);
    }
    public void setupSlides(String[] featureslides, final int pos){
        slidePosition=pos;
        adapter=new ViewPagerAdapter(mContext,featureslides, false);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // Set after the adapter so the position exists; ViewPager clamps an index outside the
        // slide range.
        viewPager.setCurrentItem(pos);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setRadius(7.5f);
        pageIndicator.setFillColor(Color.parseColor("#576D8C"));
        pageIndicator.setPageColor(Color.parseColor("#DDDDDC"));
        // Bound last, after the pager has its adapter and position, so the indicator starts on the
        // current page.
        pageIndicator.setViewPager(viewPager);

        tabletBottomLayout = (LinearLayout) findViewById(R.id.feature_bottom_tablet);
        mobileBottomLayout = (LinearLayout) findViewById(R.id.feature_bottom_mobile);
        backButton = (TextView) findViewById(R.id.feature_back_button);
        featureText = (TextView) findViewById(R.id.feature_text);
        // Each branch takes the details button, call labels and call container from one bottom bar
        // and hides the other bar. The later typeface and listener calls therefore act on
        // whichever set was picked.
        if(AppUtils.isMobileUserAgent(mContext)){
            moreDetailButton = (Button) findViewById(R.id.more_Detail_mobile);
            callText=findViewById(R.id.txtCallText_mobile);
            callIconText=findViewById(R.id.txtCallIcon_mobile);
            callNowLayout=findViewById(R.id.call_now_mobile);
            tabletBottomLayout.setVisibility(View.GONE);
        }else {
            moreDetailButton = (Button) findViewById(R.id.more_Detail);
            callText=findViewById(R.id.txtCallText);
            callIconText=findViewById(R.id.txtCallIcon);
            callNowLayout=findViewById(R.id.call_now);
            mobileBottomLayout.setVisibility(View.GONE);
        }
        titleText = (TextView) findViewById(R.id.title);
        AppUtils.applyTypeface(mContext, moreDetailButton, mContext.getResources().getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(mContext, callText, mContext.getResources().getString(R.string.opensans_regular_2));

        // Icon-style text for the back control and the call icon; the glyph strings are passed
        // through as given.
        AppUtils.styleTextView(mContext, backButton, "~", Color.parseColor("#643D16"), 0, -1);
        AppUtils.styleTextView(mContext, callIconText, "ň", Color.WHITE, 0, -1);

        AppUtils.applyTypeface(mContext, titleText, mContext.getResources().getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(mContext, featureText, mContext.getResources().getString(R.string.opensans_regular_2));

        // All three controls share this dialog as listener, and onClick tells them apart by
        // identity.
        moreDetailButton.setOnClickListener(this);
        callNowLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onSuccess(RequestInfo requestInfo) {

    }

    @Override
    public void onFailure(RequestInfo requestInfo) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Compares the clicked view against the stored fields, so it depends on setupSlides having
     * assigned them.
     */
    @Override
    public void onClick(View view) {
        if(view==moreDetailButton){
            // The toast appears only when online, when an acknowledgement is sent.
            if(AppUtils.isNetworkConnected(mContext)){
                AppUtils.showToast(mContext,"You query has been posted successfully. LearnHub support team will shortly contact you. Thank you for showing interest in LearnHub", Toast.LENGTH_LONG,Gravity.CENTER);
                // Starting index 5 sends the "Network" tag and every other index sends "CallMe";
                // with pos 2 the request carries "CallMe".
                if(slidePosition==5){
                    ServiceController.getInstance(mContext).createService().sendFeatureAck("Network", ApiEndpoint.USER_SEND_FEATURE_ACK,this);
                }
                else{
                    ServiceController.getInstance(mContext).createService().sendFeatureAck("CallMe", ApiEndpoint.USER_SEND_FEATURE_ACK,this);
                }

            }

        }else if (view==callNowLayout){
            // The analytics event is sent before the network check, so it is logged even offline.
            Bundle bundle=new Bundle();
            bundle.putString("Action_performed","SupportCall");
            AppUtils.sendFirebaseEvent(mContext,bundle,"Initiate_Call");
            // The acknowledgement goes out only when online, but the dialer opens in either case.
            if(AppUtils.isNetworkConnected(mContext)){
                ServiceController.getInstance(mContext).createService().sendFeatureAck("Called", ApiEndpoint.USER_SEND_FEATURE_ACK,this);
            }
            // ACTION_DIAL only prefills the number in a dialer and places no call itself. A
            // missing dialer app is reported with a toast instead of crashing.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:1800 0000 000"));
            try {
                mContext.startActivity(callIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "No dialer app found", Toast.LENGTH_SHORT).show();
            }
        }
        else if(view==backButton){
            // The back control only dismisses and sends no acknowledgement.
            dismiss();
        }
    }
}
