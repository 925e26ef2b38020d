/*
 * Dialog that shows one notification built from the first entry of a string array, in which a
 * title, an image and a link are separated by '@'. The constructor sets up a full-screen window
 * with a transparent background that matches the parent's width and wraps its content's height.
 * setData then fills the views. Any field may be the literal "NA", which hides the title or the
 * image or turns off the link. Both service-listener callbacks are empty.
 */
package com.quanenia.mtrobomateplus.circularslider;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.lorritra.Utility;

public class NotificationSlideDialog extends Dialog implements IServiceResponseListener {
    private Context mContext;
    TextView tvHeader;
    Button mBtnOk;
    ImageView iv;

    public NotificationSlideDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_slide_show);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // FLAG_FULLSCREEN hides the status bar while the dialog is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // With a transparent window background, only the layout's own drawing is visible around
        // the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        setCancelable(true);
    }


    public void setData(final String[] imageList) {
        iv =  (ImageView) findViewById(R.id.imagelayout);
        tvHeader = (TextView) findViewById(R.id.title);
        mBtnOk = (Button) findViewById(R.id.bottom_button_ok);
        Utility.applyOpenSansTypface(mContext, mBtnOk, mContext.getResources().getString(R.string.opensans_regular_2));
        Utility.setSelectorRoundedCorner(mContext, mBtnOk, 2, R.color.transparent_bg, R.color.notificatin_btn_color_pressed, R.color.notificatin_btn_color_pressed, R.color.notificatin_btn_color_pressed, 5);
        // An empty array leaves the views as inflated and attaches no click listeners.
        if (imageList.length > 0) {
            final String[] parts = imageList[0].split("@");
            if (!parts[0].equals("NA")) {
                tvHeader.setText(parts[0]);

            } else {
                tvHeader.setVisibility(View.GONE);

            }

            if (!parts[1].equals("NA")) {

                Glide.with(mContext).load(parts[1]).
                        transition(DrawableTransitionOptions.withCrossFade()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).
                        into(iv);

            } else {
                iv.setVisibility(View.GONE);

            }
            // Tapping the image and tapping OK behave the same: the dialog is dismissed first, and
            // then the link, unless it is NA, is opened with ACTION_VIEW.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // parts is final so both listeners can still read it after setData returns.
                    if (!parts[2].equals("NA")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(parts[2]));
                        mContext.startActivity(i);
                    }
                }
            });
            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (!parts[2].equals("NA")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(parts[2]));
                        mContext.startActivity(i);
                    }
                }
            });

        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public void requestCompleted(IServiceResponse response) {

    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {

    }
}
