/*
 * Shows a notification popup built from an '@'-delimited string: an optional title, an optional
 * image, and an optional link that opens when the user taps the image or the OK button. The
 * constructor makes the window full-width, content-height, fullscreen and transparent behind the
 * layout. showNotification must run after construction because it looks up views in the content
 * set there. Either tap dismisses the dialog before any link is launched, and the ResultListener
 * callbacks do nothing.
 */
package app.slideshow;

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
import com.quanenia.mtrobomateplus.R;

import app.util.AppUtils;

import app.api.RequestInfo;
import app.api.ResultListener;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class NotificationDialog extends Dialog implements ResultListener {
    private Context mContext;
    ImageView imageView;
    Button okButton;
    TextView titleText;

    /**
     * Window features must be requested before setContentView, which is why the title bar is
     * removed first.
     */
    public NotificationDialog(Context context,
                           int theme) {
        super(context,
                theme);
        this.mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_slide_show);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A transparent window background lets the layout draw its own shape instead of the
        // theme's default background.
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));

        setCancelable(true);
    }
    /**
     * Only the first array element is used. An empty array leaves the views unpopulated and sets
     * no click handlers, so taps do nothing and only back closes the cancelable dialog.
     */
    public void showNotification(final String[] notiInfoArr){
        imageView=findViewById(R.id.imagelayout);
        titleText=findViewById(R.id.title);
        okButton=findViewById(R.id.bottom_button_ok);
        AppUtils.applyTypeface(mContext, okButton, mContext.getResources().getString(R.string.opensans_regular_2));
        AppUtils.setPressableRoundedBackground(mContext, okButton, 2, R.color.transparent_bg, R.color.notificatin_btn_color_pressed, R.color.notificatin_btn_color_pressed, R.color.notificatin_btn_color_pressed, 5);

        if(notiInfoArr.length>0){
            // '@'-separated fields: title, image url, link; "NA" marks a missing field
            final String [] arr=notiInfoArr[0].split("@");
            // arr[1] is read unconditionally, so fewer than two fields throws; arr[2] is read only
            // on a tap, and only when present. split drops trailing empty fields, so "Title@img@"
            // yields two and a tap only dismisses. "Hi@NA@NA" shows the title, hides the image,
            // and a tap only dismisses.
            if(!arr[0].equals("NA")){
                titleText.setText(arr[0]);
            }
            else {
                titleText.setVisibility(View.GONE);
            }
            if(!arr[1].equals("NA")){
                Glide.with(mContext)
                        .load(arr[1])
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).centerCrop())
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }
            else {
                imageView.setVisibility(View.GONE);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissal comes before the link is opened, so the dialog closes whether or
                    // not a link follows.
                    dismiss();
                    if(arr.length>2 && !arr[2].equals("NA")){
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(arr[2]));
                        // The link goes out as a generic view intent, so whichever installed app
                        // handles that uri opens it.
                        mContext.startActivity(i);
                    }

                }
            });
            // Behaves the same as an image tap, so the link can be opened from either control.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if(arr.length>2 && !arr[2].equals("NA")){
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(arr[2]));
                        mContext.startActivity(i);
                    }
                }
            });
        }

    }

    /**
     * Left empty: nothing in this dialog reacts to request results.
     */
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


}
