/*
 * Plays one video full screen in landscape, taking its source from the launching intent's "path"
 * and "isOnline" extras. An online path is parsed straight into a URI. Otherwise a
 * ContentProviderImpl, set to read-only with a shared folder, first turns the path into playable
 * content. The layout then gets an empty note list plus the user code and product content code
 * from preferences. The activity registers itself as note listener and completion listener, but
 * those callbacks do nothing.
 */
package com.quanenia.mtrobomateplus.learning.views;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.soldevia.security.exceptions.LicenseExpiredException;
import com.soldevia.security.impl.ContentProviderImpl;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.lorritra.MTPreferenceUtils;
import app.vnote.VNote;
import com.quanenia.videoview.FullscreenVideoLayout;
import com.quanenia.videoview.IVNoteUpdateListner;

import java.util.ArrayList;

public class VideoViewActivity extends AppCompatActivity implements
        IVNoteUpdateListner, MediaPlayer.OnCompletionListener
{
    private FullscreenVideoLayout   videoLayout;
    private ContentProviderImpl     contentProvider;
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Set Exception Handler
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled))
        {
            // Installed only when the resource flag is true; it becomes the default handler for
            // every thread that has none of its own.
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));
        }
        
        setContentView(R.layout.activity_video_view_container);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
        
        // Found before the try block because both the catch blocks and the seek bar setup after it
        // use this layout.
        videoLayout = (FullscreenVideoLayout) findViewById(R.id.videoviewsoln);
        videoLayout.setActivity(this);
        videoLayout.setVNoteContainerVisibility(false);
        videoLayout.setShouldAutoplay(true);
        
        
        try
        {
            Bundle bundle = getIntent().getExtras();
            // With no extras bundle this throws NullPointerException, which the generic catch
            // swallows, so no video is set but the seek bar below is still enabled.
            String path = bundle.getString("path");
            // getBoolean returns false when the key is absent, so a missing flag takes the offline
            // branch.
            boolean mIsonline = bundle.getBoolean("isOnline");
            
            if (mIsonline)
            {
                videoLayout.setVideoURI(Uri.parse(path));
            }
            else
            {
                contentProvider = new ContentProviderImpl(this);
                contentProvider.enableReadOnlySupport();
                // Both the folder path and the folder constant get the same fixed location.
                contentProvider.setSharedFolderPath("/mnt/sdcard/shared");
                contentProvider.setSharedFolderConstant("/mnt/sdcard/shared");
                // The license and security exceptions caught below are handled per type, so
                // failures from these provider calls never leave onCreate.
                String url = contentProvider.getPlayableContent(path);
                videoLayout.setVideoURI(Uri.parse(url));
                
            }
            
            videoLayout.setVNotesData(new ArrayList<VNote>(), "", getUserCode(),
                    getUserSPICode(), this);
            
            videoLayout.setOnCompletionListener(this);
        }
        catch (LicenseExpiredException e)
        {
            // License expiry is only logged; unlike the security case, no message is shown in the
            // layout.
            e.printStackTrace();
        }
        catch (com.soldevia.security.exceptions.SecurityException e)
        {
            e.printStackTrace();
            // Shows a resource message in the video layout instead of playing anything.
            videoLayout.showMessage(getResources().getString(R.string.al_content_migration_not_done));
        }
        catch (Exception e)
        {
            if (getResources().getBoolean(R.bool.is_debug_enabled))
            {
                e.printStackTrace();
            }
        }
        
        // Runs after the try block whichever catch ran, so the seek bar is always shown and
        // enabled once the layout exists.
        videoLayout.getSeekBar().setEnabled(true);
        videoLayout.getSeekBar().setFocusable(true);
        videoLayout.getSeekBar().setFocusableInTouchMode(true);
        videoLayout.getSeekBar().setVisibility(View.VISIBLE);
        videoLayout.setSeekBarChangeListner();
        
    }
    
    /**
     * Returns the stored user code, or an empty string when the preference is unset.
     */
    private String getUserCode()
    {
        String mUserCode = "";
        mUserCode = MTPreferenceUtils.getString("pref_uservo_usercode",
                "",
                getApplicationContext());
        return mUserCode;
    }
    
    /**
     * Returns the stored product content code, or an empty string when unset.
     */
    private String getUserSPICode()
    {
        String mUserSelectedProductContentCode = "";
        mUserSelectedProductContentCode = MTPreferenceUtils.getString("pref_key_user_spicode",
                "",
                getApplicationContext());
        return mUserSelectedProductContentCode;
    }

    /**
     * Left empty, so note changes reported by the layout are ignored.
     */
    @Override
    public void onVnoteAddUpdate(ArrayList<VNote> updatedVNoteList, boolean mIsPublished)
    {

    }

    @Override
    public void sendVideoViewStatusToServer(long seconds)
    {

    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {

    }
}
