/*
 * Turns a tap on a page asset into an action chosen by the asset's type, which is compared
 * case-insensitively with LinkVO.LinkType names. Video opens a player activity, audio and image
 * open dialogs, HTML_WRAP hands the URL to whatever app can view it, and JUMP_TO_BOOK moves the
 * reader to a page. Paths for local media are the book folder from GlobalRefrence joined with the
 * asset URL. After each click, any inline video whose player helper exists is stopped, whatever
 * the type.
 */
package bookreader.views.link;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import bookreader.helper.InlineVideoHelper;
import bookreader.interfaces.IResourceClick;
import bookreader.interfaces.LinkVO;
import bookreader.notifier.GlobalDataManager;

import com.artifex.Model.GlobalRefrence;
import com.artifex.Model.PageAsset;
import com.quanenia.selsarex.R;

import java.io.File;

import nl.changer.audiowife.AudioWife;

public class LinkManager implements DialogInterface.OnDismissListener, IResourceClick {

    private Context mContext;
    private PopupWindow mAudioPopup;
    private MultiLinkPopup mPopup;
    private Dialog mDialog;
    private LinkAudioView mAudioManager;

    public LinkManager(Context ctx) {
        mContext = ctx;
    }

    /**
     * Precondition: objVO and its type are non-null. A type that matches no branch does nothing
     * except the inline video stop at the end.
     */
    public void handleClickByType(PageAsset objVO) {

        String type = objVO.getType();
        if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {

            // Plain string concatenation, so either the folder path or the URL must supply the
            // separator between them.
            String filePath = GlobalRefrence.getInstance().getBookFolderpath() + objVO.getUrl();

            Intent activity = new Intent(mContext, MTVideoPlayer.class);
            Bundle b = new Bundle();
            // Passes the orientation flag, left unlocked, and the full video path as extras under
            // these keys.
            b.putBoolean("isOriantationLocked",
                    false);
            b.putString("videopath", filePath);
            activity.putExtras(b);
            mContext.startActivity(activity);
        } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
            String filePath = GlobalRefrence.getInstance().getBookFolderpath() + objVO.getUrl();

            Uri mediaUri = Uri.parse(new File(filePath).toString());

            AlertDialog myQuittingDialogBox = new AlertDialog.Builder(mContext).create();

            LayoutInflater inflater = myQuittingDialogBox.getLayoutInflater();
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.audio_player, null);

            View mPlayMedia = linearLayout.findViewById(R.id.play);
            View mPauseMedia = linearLayout.findViewById(R.id.pause);
            SeekBar mMediaSeekBar = (SeekBar) linearLayout.findViewById(R.id.media_seekbar);
            TextView mRunTime = (TextView) linearLayout.findViewById(R.id.run_time);
            TextView mTotalTime = (TextView) linearLayout.findViewById(R.id.total_time);

            // Use AudioWife for playing the song
            // There can be only one instance of AudioWife. For initializing
            // with new media release the old and get new instance using getInstance() method.

            AudioWife.getInstance()

                    .init(mContext, mediaUri)

                    .setPlayView(mPlayMedia)

                    .setPauseView(mPauseMedia)

                    .setSeekBar(mMediaSeekBar)

                    .setRuntimeView(mRunTime)

                    .setTotalTimeView(mTotalTime);

            // Releasing the AudioWife singleton on dismiss stops playback and frees it, so the
            // next audio link can init it again. Without this, the old media would keep playing
            // after the dialog closes.
            myQuittingDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Stop playback.

                    AudioWife.getInstance().release();
                }
            });

            myQuittingDialogBox.setView(linearLayout);
            myQuittingDialogBox.show();

            GlobalRefrence.getInstance().setDialog(myQuittingDialogBox);

        } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {

            // The URL is used as given, not joined with the book folder, so it must be a full URI
            // that an installed app can open. If no app can handle it, startActivity throws
            // ActivityNotFoundException.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(objVO.getUrl()));
            mContext.startActivity(i);
        } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
            GlobalDataManager.getInstance().setCurrentPageByDisplayNum(objVO.getUrl(), true, false);

        } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {

            // Instantiate the builder and set dialog options
            AlertDialog myQuittingDialogBox = new AlertDialog.Builder(mContext).create();

            final ImageView imageView = new ImageView(mContext);
            myQuittingDialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);



            String imagePath = GlobalRefrence.getInstance().getBookFolderpath() + objVO.getUrl();
            final File file = new File(imagePath);
            // A missing file leaves the ImageView empty, but the dialog still shows. FIT_XY
            // stretches the bitmap to the view without keeping its aspect ratio, and the zero
            // spacing removes the dialog padding around it.
            if (file.exists()) {
                final Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
                imageView.setImageBitmap(b);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            myQuittingDialogBox.setView(imageView, 0, 0, 0, 0);
            myQuittingDialogBox.show();

        }

        // Runs after every branch, so opening any link stops an inline video that is playing.
        // getPlayerRef and getPlayerHelper are both null-checked before stop is called.
        if (InlineVideoHelper.getVideoInstance(mContext).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(mContext).getPlayerRef().getPlayerHelper() != null) {
            InlineVideoHelper.getVideoInstance(mContext).getPlayerRef().getPlayerHelper().stop();
        }

    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        // Clears the global popup-visible flag whenever a dialog that uses this manager as its
        // dismiss listener closes.
        GlobalDataManager.getInstance().setAnyPopupVisible(false);


    }

    @Override
    public void onLinkClick(LinkVO linkVO) {
    }


}
