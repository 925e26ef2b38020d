/*
 * Supplies ViewPager pages for a banner slideshow, one page per string entry, and each page shows
 * either an image or a video player. instantiateItem inflates the page layout and parses the
 * entry's comma fields. It then either loads the image with Glide or hands the player to
 * setupVideoPlayer, which configures it and, when online, registers it with the shared
 * PlayerManager singleton. The inflated page view is itself the key object the pager tracks, which
 * isViewFromObject and destroyItem rely on.
 */
package app.slideshow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quanenia.mtrobomateplus.R;

import app.util.AppUtils;

import app.player.PlayerManager;

import lorritra.videoview.BasePlayerView;
import lorritra.videoview.RoboExoPlayerView;
import lorritra.videoview.VideoPlayerListener;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BannerPagerAdapter extends PagerAdapter {
    Context context;
    /**
     * One entry per page: its length is the page count, and each non-empty entry is parsed in
     * instantiateItem.
     */
    private String[] mContent;
    /**
     * Both listeners are handed unchanged to every video page's player in setupVideoPlayer.
     */
    VideoPlayerListener playerListener;
    BasePlayerView.ControllerVisibilityListener controllerListener;

    public BannerPagerAdapter(Context context, String[] mContent, VideoPlayerListener listener, BasePlayerView.ControllerVisibilityListener controller) {

        this.context = context;
        this.mContent = mContent;
        playerListener=listener;
        controllerListener=controller;
    }

    @Override
    public int getCount() {
        return mContent.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity match works because instantiateItem returns the inflated view itself as the
        // page key.
        return view == ((View) o);
    }

    @Override
    public View instantiateItem(View container, int position) {
        // Stays null if inflation fails, and the outer catch then lets null be returned as the
        // page key.
        View itemView=null;
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.banner_slideshow_item, null);
            ImageView imageView = itemView.findViewById(R.id.bannerimagelayout);
            RoboExoPlayerView playerView = itemView.findViewById(R.id.banner_player_view);
            // Parse errors are caught here, so the inflated page is still added to the pager. For
            // example, "x,url" has only two fields, throws at arr[2], and leaves both views in
            // their layout defaults.
            try{
                if(!TextUtils.isEmpty(mContent[position])){
                    // Comma-separated entry: [1] media url, [2] type, [3] optional thumbnail, [4] optional subtitle url
                    String[] arr= mContent[position].split(",");
                    String url=arr[1];
                    String type=arr[2];
                    String thumb=arr.length>3?arr[3]:"";
                    String subTitleUrl=arr.length>4?arr[4]:"";

                    // Field zero is never read; any non-empty type other than image, compared
                    // ignoring case, is played as video.
                    if(!TextUtils.isEmpty(type)){
                        if(type.equalsIgnoreCase("image")){
                            imageView.setVisibility(View.VISIBLE);
                            playerView.setVisibility(View.GONE);
                            // The disk cache is skipped, so a recreated page fetches the image
                            // again.
                            Glide.with(context).load(url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).centerCrop()).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);

                        }else{
                            imageView.setVisibility(View.GONE);
                            playerView.setVisibility(View.VISIBLE);
                            setupVideoPlayer(playerView,url,thumb,subTitleUrl);
                        }
                    }


                }


            }catch (Exception ex){
                ex.printStackTrace();
            }

            ((ViewPager) container).addView(itemView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return itemView;


    }

    /**
     * Configures the player for inline use and, when online, registers it with PlayerManager. The
     * media url doubles as the player title, which is the value the duplicate check compares.
     */
    private void setupVideoPlayer(RoboExoPlayerView playerView, String url, String thumb,String subtitleUrl) {

        playerView.setControllerVisibilityListener(controllerListener);
        playerView.setSubTitleUrl(subtitleUrl);
        playerView.requestFocus();
        // The context must be an Activity; otherwise the cast throws and the caller's catch ends
        // setup at this point.
        playerView.setActivity((Activity) context);
        playerView.setFullscreenMode(false);
        playerView.setTitle(false,url,Boolean.FALSE);
        playerView.initTimerAndWaterMark();
        playerView.setListener(playerListener);
        playerView.setIsRevisionVisible(false);
        playerView.setIsVnoteVisible(false);
        playerView.setIsSpeedContainerVisible(false);
        playerView.setSeekbarAndFullscreenVisibility(true, true);
        playerView.setVideoTumbnail(thumb);
        playerView.updateControlsVisibility(false);
        if (!AppUtils.isNetworkConnected(context)){
            // Offline pages show the error text and are not registered with PlayerManager.
            playerView.setErrorMessage(context.getResources().getString(R.string.al_no_video_avl));
        }else {
            // Replace any registered player that shows the same media
            if (PlayerManager.getInstance().getPlayerViews().size() > 0){
                // At most one earlier player whose title equals the url, ignoring case, is
                // removed. The break right after the removal stops iteration before the modified
                // list is walked further.
                for (RoboExoPlayerView item : PlayerManager.getInstance().getPlayerViews()){
                    if (item.getTitle().equalsIgnoreCase(url)){
                        PlayerManager.getInstance().getPlayerViews().remove(item);
                        break;
                    }
                }
            }
            PlayerManager.getInstance().addPlayerView(playerView);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
        System.gc();


    }
}
