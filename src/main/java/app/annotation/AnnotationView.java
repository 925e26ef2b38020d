/*
 * Button that shows one annotation from AnnotationData and acts on it when clicked. setData must
 * be called first: it stores the data, styles the button by annotation type and installs a click
 * listener. That listener branches on the same type to show the comment as a toast, open an image
 * dialog, start the video activity or open a web link.
 */
package app.annotation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.quanenia.mtrobomateplus.R;

import app.player.PlayerManager;
import app.util.AppUtils;

import java.io.File;

import lorritra.videoview.VideoViewActivity;

public class AnnotationView extends AppCompatButton implements OnCompletionListener,
        OnPreparedListener {
    private AnnotationData mVo;

    private static final String TAG = AnnotationView.class.getSimpleName();

    private Context mContext;
    private String mBookFolderPath;

    /**
     * Type names compared with AnnotationData.getType. setData compares them ignoring case, while
     * the click switch matches them exactly, so "review" is styled as a review but handled by the
     * default branch on click.
     */
    private final String weblink = "Weblink";
    private final String image = "Image";
    private final String video = "Video";
    private final String audio = "Audio";
    private final String jumpToPage = "JumpToPage";
    private final String rectangle = "Rectangle";
    private final String circle = "Circle";
    private final String review = "Review";
    private final String pencil = "Pencil";
    private final String line = "Line";
    private final String comment = "Comment";

    public AnnotationView(Context context) {
        super(context);
        mContext = context;
    }

    private void openJumpPage() {

    }

    /**
     * Starts VideoViewActivity with the resolved path, passing isSoln as the string "false" and
     * isEncrypted as boolean false.
     */
    private void openVideo() {

        Intent videoIntent = new Intent(mContext, VideoViewActivity.class);
        String path = mBookFolderPath + mVo.getUrl();
        File file = new File(path);

        // fall back to the shared content folder when the file is not in the book folder
        if (!file.exists()) {
            path = PlayerManager.getInstance().getCurrentContent().getStoragePath() + File.separator
                    + PlayerManager.getInstance().getCurrentContent().getFolderName()
                    + File.separator
                    + mVo.getUrl();
            Log.d("SAn", "filepath-->" + path);
        }

        videoIntent.putExtra("path", path);
        videoIntent.putExtra("isSoln", "false");
        videoIntent.putExtra("isEncrypted", false);
        mContext.startActivity(videoIntent);

    }

    /**
     * Returns the data last passed to setData, or null before the first call.
     */
    public AnnotationData getData() {
        return mVo;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
    }

    /**
     * Shows the url's image, resolved against the book folder only, in an untitled dialog
     * stretched with FIT_XY; if the file is missing, the dialog opens with an empty image view.
     */
    protected void openImagePopup() {
        AlertDialog mDialog = new AlertDialog.Builder(mContext).create();
        ImageView img = new ImageView(mContext);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        String path = mBookFolderPath + mVo.getUrl();

        File imgFile = new File(path);

        Log.i(TAG, "Image file exist = " + imgFile.exists());

        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
                    .getAbsolutePath());
            img.setImageBitmap(myBitmap);
        }

        img.setScaleType(ScaleType.FIT_XY);

        mDialog.setView(img, 0, 0, 0, 0);
        mDialog.show();
    }

    protected void openWebLink(String url)

    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URL is parsed as given. If no app can handle it, nothing is opened.
        intent.setData(Uri.parse(url));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app can open url " + url, e);
        }

    }

    /**
     * The data must have a non-null type, since the type is read without a check here and in
     * onClick. Review data also needs a non-null icon and icon colour.
     */
    public void setData(AnnotationData vo) {
        mVo = vo;
        if (mVo.getType().equalsIgnoreCase(review)) {
            setText(mVo.getIcon().getIconText());
            setTextColor(Color.WHITE);
            setPadding(5, 0, 0, 0);

            int bgColor = Color.RED;

            // Defaults to red. A non-empty background must be a colour string Color.parseColor
            // accepts, such as #RRGGBB, or parseColor throws IllegalArgumentException.
            if (!TextUtils.isEmpty(mVo.getIcon().getIconColor().getBackground()))
                bgColor = Color.parseColor(mVo.getIcon().getIconColor().getBackground());
            setBackgroundColor(bgColor);
        } else if (mVo.getType().equalsIgnoreCase(rectangle) || mVo.getType().equalsIgnoreCase(circle)
                || mVo.getType().equalsIgnoreCase(pencil) ||
                mVo.getType().equalsIgnoreCase(line) || mVo.getType().equalsIgnoreCase(comment)) {
            // Shape annotations get an icon only when they carry a comment; without one the button
            // keeps its default look.
            if (!TextUtils.isEmpty(mVo.getComment())) {
                AppUtils.styleTextView(mContext, this, "Š", Color.YELLOW, 0, -1);
                setBackground(getResources().getDrawable(R.drawable.annotation_comment_background_circle));

                // The cast requires the drawable resource to be a shape drawable.
                GradientDrawable bgDraw = (GradientDrawable) getBackground();
                bgDraw.setColor(0x00000000);
                // Alpha is multiplied by 1000 here, so alpha 0.2 gives setAlpha(200).
                bgDraw.setAlpha((int) (mVo.getAlpha() * 1000));

                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.markup_icon_size));
            }
        } else {
            // Every other type, including the link, media and jump types, shows the fixed icon
            // text in white on a black circle.
            AppUtils.styleTextView(mContext, this, "Š", Color.WHITE, 0, -1);
            setBackground(getResources().getDrawable(R.drawable.markup_background_circle));

            GradientDrawable bgDraw = (GradientDrawable) getBackground();
            bgDraw.setColor(Color.BLACK);
            // Here alpha maps onto 0 to 255: alpha 0.5 gives 127 after truncation.
            bgDraw.setAlpha((int) (mVo.getAlpha() * 255));
        }

        // The listener reads mVo when clicked, so it acts on the data from the latest setData;
        // each call replaces the previous listener.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (mVo.getType()) {
                    case rectangle:
                    case line:
                    case comment:
                    case pencil:
                    case circle:
                    case review:
                        if (!TextUtils.isEmpty(mVo.getComment())) {
                            AppUtils.showToast(mContext, mVo.getComment(), Toast.LENGTH_LONG, Gravity.CENTER);
                        }

                        break;
                    case image:
                        openImagePopup();
                        break;
                    case video:
                        openVideo();
                        break;
                    case audio:
                        break;
                    case jumpToPage:
                        openJumpPage();
                        break;
                    case weblink:
                        openWebLink(mVo.getUrl());
                        break;
                    // Unknown types, and known names written in another letter case, fall back to
                    // showing the comment.
                    default:
                        if (!TextUtils.isEmpty(mVo.getComment())) {
                            AppUtils.showToast(mContext, mVo.getComment(), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        break;
                }
            }
        });

    }

    public void setZoomScale(float scaleFactor) {

    }

    public void setZoomable(boolean isZoomable) {
    }
}
