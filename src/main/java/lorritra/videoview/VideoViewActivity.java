/*
 * Plays one video in a landscape, full-screen activity configured entirely from the launching
 * intent's extras, and reports the playback state back to the caller as an activity result.
 * onCreate reads the extras and sets up the player view: resume point, speed, subtitles, notes,
 * revision flag and window size. It then plays a path containing "mkio", shows the offline layout
 * for any other path, or hands an offline file to the video SDK, whose listener later calls
 * onUrlChanged. The fields resumePosition and resumeWindow are shared by the lifecycle callbacks,
 * completion and back handling, which store them in the database under the product content code.
 * returnResult packs them with the notes, revision flag, speed and subtitle path before finishing.
 */
package lorritra.videoview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.BoolResources;
import app.resources.ColorRes;
import app.resources.DimenResources;
import app.resources.DrawableResources;
import app.resources.ExtraResourceIds;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import com.quanenia.intentservices.MTDataSyncService;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import app.data.DatabaseController;
import app.model3.RevisionEntry;
import app.sdk.VideoSdk;

import callbacks.YesNoCallback;
import app.vnote.VNote;
import app.callback.ActionCallback;

import java.io.File;
import java.util.ArrayList;

public class VideoViewActivity extends AppCompatActivity implements VideoPlayerListener, ActionCallback, View.OnClickListener, BasePlayerView.ControllerVisibilityListener {

    /**
     * Read from "shouldAutoStart" and passed to every playVideos call, including the one in
     * onUrlChanged.
     */
    private boolean mIsAutoPlay;
    /**
     * Passed, together with mAuthToken, only to the playVideos calls in onCreate; onUrlChanged
     * always plays with an empty token and false.
     */
    private boolean mIsEncrypted;

    /**
     * Set by onPause and onStop; onResume restarts playback only when this is set, so the first
     * onResume after onCreate leaves the player alone.
     */
    private boolean mIsVideoPlayed;
    /**
     * Chooses between playing videoPath directly and the sdcard branch in onCreate, and selects
     * the thumbnail source in saveRevision; it is echoed back as "isOnline".
     */
    private boolean mIsonline;
    private RoboExoPlayerView videoLayout;
    LinearLayout offlineLayout;
    /**
     * Replaced by the "path" extra; it is sent back as "url" and is the source of the frame
     * grabbed for a revision thumbnail.
     */
    String videoPath = "";
    private String userAgent;
    /**
     * Path relative to <sdcard location>/<product code>; it names the target passed to the SDK and
     * the .jpg looked up as an offline thumbnail. It stays null unless the "videoOffOrgPath" extra
     * is present.
     */
    private String mOfflineOriginalPath;
    /**
     * Drives the revision flag shown by setTitleWithFlags and is returned as "isRevisionAdded";
     * saveRevision and the removal dialog update it.
     */
    boolean isRevisionAdded;
    TextView backButton;

    /**
     * Together with resumePosition, this holds the playback point saved to the database and
     * returned to the caller.
     */
    int resumeWindow;
    /**
     * A value of -1 marks a finished video; onVideoCompleted sets it, and the next onPause or
     * onStop then stores 0/0 instead of reading the player.
     */
    long resumePosition;
    /**
     * While false, onBackPressed does nothing, so the system back key is swallowed; the on-screen
     * back button sets it to true first.
     */
    private boolean mIsBackEnabled;
    /**
     * Key for the stored resume state, revisions, notes and the thumbnail file name. When it is
     * empty or null, pause, stop and back skip the resume-state save.
     */
    private String mProductContentCode;
    private String mAuthToken = "";
    FrameLayout fullscreenContainer;
    /**
     * A non-zero value turns on setVideoSolutionMod in onCreate.
     */
    long endTime;
    private String mTitle;
    /**
     * Selects the size resizeVideoView applies. True uses the window dimensions from resources
     * scaled by density; false uses the full display. In resize mode every controller visibility
     * change flips it.
     */
    boolean isFullScreen = true;
    /**
     * When false, hiding the controller ends the activity with a result. When true, hiding or
     * showing the controller toggles the container size instead.
     */
    boolean isVideoResize = false;
    /**
     * Starts from the "vnotedata" extra and is replaced after each successful note insert; it is
     * returned to the caller and re-applied to the view after every resize animation.
     */
    ArrayList<VNote> vNoteList;
    boolean isVnoteVisible = true;

    @SuppressLint( "MissingInflatedId" )
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        //Remove title bar
        requestWindowFeature( Window.FEATURE_NO_TITLE );


        setContentView( LayoutRes.activityVideoView );

        fullscreenContainer = ( FrameLayout ) findViewById( ViewIds.fullscreenContainer );

        backButton = findViewById( ViewIds.backButton );
        backButton.setOnClickListener( this );

        offlineLayout = findViewById( ViewIds.offlineLayout );
        offlineLayout.setVisibility( View.GONE );

        AppUtils.styleTextView( this, backButton, "x", getResources().getColor( ColorRes.backButtonText ), 0, -1 );

        //Remove notification bar
        Window window = this.getWindow();

        // FLAG_SECURE is applied only when the debugMode resource is false, which blocks
        // screenshots and screen recording of the video.
        if ( !getResources().getBoolean( BoolResources.debugMode ) ) {
            //Prevent screenshare
            window.setFlags( WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE );
        }

        //Setting video listener
        VideoSdk.setListener( this );

        //get pref value
        String url = PreferenceHelper.getString2( "pref_video_enc_url", getResources().getString( ResourceIds.defaultVideoEncUrl ), this );
        //Set video server url
        VideoSdk.create( this, "", "", "", "" ).setServerUrl( url );

        //To keep screen on
        window.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        //Retrieve the data from bundle
        Bundle extras = getIntent().getExtras();
        //set Orientation

        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
        window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        videoPath = extras.getString( "path" );
        mIsonline = extras.getBoolean( "isOnline" );
        mIsAutoPlay = extras.getBoolean( "shouldAutoStart" );
        mIsBackEnabled = extras.getBoolean( "backEnabled" );

        resumeWindow = extras.getInt( "resumeWindow" );
        resumePosition = extras.getLong( "resumePosition" );
        String speed = extras.getString( "videospeed" );
        mProductContentCode = extras.getString( "productContentCode" );
        mAuthToken = extras.getString( "authtoken" );
        mIsEncrypted = extras.getBoolean( "isEncrypted" );
        endTime = extras.getLong( "endtime" );
        // The value from the extras survives only in the resize branch on a device that is neither
        // a mobile user agent nor in portrait; every other branch below forces it to false.
        isFullScreen = extras.getBoolean( "isfullscreen" );
        isVideoResize = extras.getBoolean( "isvideoresize" );
        isVnoteVisible = extras.getBoolean( "isvnotevisible" );
        String subTitleUrl;
        // A missing key becomes an empty string, and the check below then skips setSubTitleUrl. A
        // present key with a null value is skipped the same way.
        if ( extras.containsKey( "subtitlepath" ) ) {
            subTitleUrl = extras.getString( "subtitlepath" );
        } else {
            subTitleUrl = "";
        }
        videoLayout = ( RoboExoPlayerView ) findViewById( ViewIds.videoLayout );
        videoLayout.setVisibility( View.VISIBLE );

        videoLayout.setControllerVisibilityListener( this );

        if ( subTitleUrl != null && !subTitleUrl.isEmpty() ) {
            videoLayout.setSubTitleUrl( subTitleUrl );
        }
        videoLayout.setResumeState( resumeWindow, resumePosition, speed );
        // Without resize, the container takes the whole display and fullscreen mode is on. With
        // resize on a mobile or portrait device, it does the same and also sets the
        // seekbar/fullscreen flags. Otherwise the layout's own size is kept and fullscreen mode is
        // off.
        if ( !isVideoResize ) {
            isFullScreen = false;
            resizeVideoView( false );
            videoLayout.setFullscreenMode( true );
        } else {
            backButton.setVisibility( View.VISIBLE );
            if ( AppUtils.isMobileUserAgent( this ) || AppUtils.isPortraitMode( this ) ) {
                isFullScreen = false;
                resizeVideoView( false );
                videoLayout.setFullscreenMode( true );
                videoLayout.setSeekbarAndFullscreenVisibility( true, false );
            } else
                videoLayout.setFullscreenMode( false );
        }


        // hasExtra guards let absent keys keep their defaults: false for the revision flag, null
        // for the original path and title.
        if ( getIntent().hasExtra( "isrevisionadded" ) ) {
            isRevisionAdded = extras.getBoolean( "isrevisionadded" );
        }
        if ( getIntent().hasExtra( "videoOffOrgPath" ) ) {
            mOfflineOriginalPath = extras.getString( "videoOffOrgPath" );
        }
        if ( getIntent().hasExtra( "title" ) ) {
            mTitle = extras.getString( "title" );
        }

        videoLayout.setIsRevisionVisible( false );
        //Enable solution in mod videos
        if ( endTime != 0 ) {
            videoLayout.setVideoSolutionMod( endTime );
        }
        // The title and revision flag are set before the view gets its activity and listener. The
        // same call is repeated whenever isRevisionAdded changes.
        videoLayout.setTitleWithFlags( isRevisionAdded, mTitle, false, isVnoteVisible );

        videoLayout.requestFocus();

        //Set listener
        videoLayout.setActivity( this );
        videoLayout.initTimerAndWaterMark();

        videoLayout.setListener( this );
        videoLayout.setIsVnoteVisible( isVnoteVisible );

        // The view always receives a list; an empty one is passed when the caller sent no notes.
        if ( getIntent().hasExtra( "vnotedata" ) ) {
            vNoteList = getIntent().getExtras().getParcelableArrayList( "vnotedata" );
            videoLayout.setVNotes( vNoteList, mProductContentCode, AppUtils.getUserCode( this ) );
        } else {
            videoLayout.setVNotes( new ArrayList<>(), mProductContentCode, AppUtils.getUserCode( this ) );
        }
        try {
            if ( mIsonline ) {
                String remoteVedioScheam = Uri.parse( videoPath ).getScheme();
                Log.d( "VIDEO", "remoteschem-->" + remoteVedioScheam );
                if ( TextUtils.isEmpty( remoteVedioScheam ) ) {
                    // A missing local file shows the videoNotFound message in the player instead
                    // of playing.
                    if ( new File( videoPath ).exists() ) {
                        ArrayList<Uri> playbackuriList = new ArrayList<>( 1 );
                        playbackuriList.add( 0, Uri.parse( videoPath ) );
                        // Only paths containing "mkio" reach the player; any other path hides the
                        // player and shows the offline layout.
                        if ( videoPath.contains( "mkio" ) ) {
                            videoLayout.setVisibility( View.VISIBLE );
                            videoLayout.playVideos( playbackuriList, mAuthToken, mIsEncrypted, mIsAutoPlay );
                        } else {
                            videoLayout.setVisibility( View.GONE );
                            offlineLayout.setVisibility( View.VISIBLE );
                        }
                    } else {
                        videoLayout.setErrorMessage( getResources().getString( ResourceIds.videoNotFound ) );
                    }
                } else {
                    ArrayList<Uri> playbackuriList = new ArrayList<>( 1 );
                    playbackuriList.add( 0, Uri.parse( videoPath ) );

                    if ( videoPath.contains( "mkio" ) ) {
                        videoLayout.setVisibility( View.VISIBLE );
                        videoLayout.playVideos( playbackuriList, mAuthToken, mIsEncrypted, mIsAutoPlay );
                    } else {
                        videoLayout.setVisibility( View.GONE );
                        offlineLayout.setVisibility( View.VISIBLE );
                    }
                }
            } else {

                //Decryption of videos which are saved in sdcard path
                String videoEncPath = PreferenceHelper.getString2( "pref_key_sdcard_location", "", this ) + File.separator + AppUtils.getProductCode( this ) + File.separator + AppUtils.getCourseName( this );

                File encfile = new File( videoEncPath + File.separator + AppUtils.getCourseName( this ) + ".rp" );
                if ( encfile.exists() ) {
                    decryptOfflineVideo();
                }
            }

        } catch ( Exception e ) {
            // Any exception from the setup above is swallowed; the stack trace is printed only
            // when debugMode is true.
            if ( getResources().getBoolean( BoolResources.debugMode ) ) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here whichever path finished the activity, including after
        // returnResult or closeVideo has already released it.
        videoLayout.releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsVideoPlayed = true;

        // Example: after onVideoCompleted, resumePosition is -1, so 0/0 is stored and the next
        // launch starts at the beginning. Otherwise the live position and media item index are
        // read from the player.
        if ( resumePosition != -1L ) {
            if ( videoLayout != null && videoLayout.getPlayer() != null ) {
                resumePosition = videoLayout.getPlayer().getCurrentPosition();
                resumeWindow = videoLayout.getPlayer().getCurrentMediaItemIndex();
            }
        } else {
            resumePosition = 0;
            resumeWindow = 0;
        }

        // TextUtils.isEmpty treats null as empty, so content without a product code never writes
        // resume state here.
        if ( !TextUtils.isEmpty( mProductContentCode ) ) {
            //Update into DB
            DatabaseController.getInstance( this ).getDatabase( AppUtils.getDbName( this ), false )
                    .updateResumeState( mProductContentCode, resumePosition, resumeWindow );
        }

        if ( videoLayout != null ) {
            videoLayout.getPlayer().pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // This only runs after a pause or stop. It re-registers the SDK listener, because another
        // screen may have set its own meanwhile, and then resumes playback.
        if ( mIsVideoPlayed ) {
            // Register for the video callbacks
            VideoSdk.setListener( this );
            if ( videoLayout != null ) {
                videoLayout.getPlayer().play();
            }

            Log.d( "VIDEO-->onResume", "mResumePosition-->" + resumePosition + "/mResumeWindow-->" + resumeWindow );
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This repeats onPause's save, so the stored point also reflects any playback between
        // pause and stop.
        mIsVideoPlayed = true;

        if ( resumePosition != -1L ) {
            if ( videoLayout != null && videoLayout.getPlayer() != null ) {
                resumePosition = videoLayout.getPlayer().getCurrentPosition();
                resumeWindow = videoLayout.getPlayer().getCurrentMediaItemIndex();
            }
        } else {
            resumePosition = 0;
            resumeWindow = 0;
        }

        if ( !TextUtils.isEmpty( mProductContentCode ) ) {
            //Update into DB
            DatabaseController.getInstance( this ).getDatabase( AppUtils.getDbName( this ), false )
                    .updateResumeState( mProductContentCode, resumePosition, resumeWindow );
        }

        if ( videoLayout != null ) {
            videoLayout.getPlayer().pause();
        }


    }

    /**
     * Receives a playback URL through the listener registered with the video SDK. It applies the
     * same "mkio" rule as onCreate but plays with an empty token and encryption off.
     */
    @Override
    public void onUrlChanged( String playbackUrl ) {

        ArrayList<Uri> playbackuriList = new ArrayList<>( 1 );
        //For play multiple videos add all urls to list here
        playbackuriList.add( 0, Uri.parse( playbackUrl ) );
        if ( playbackUrl.contains( "mkio" ) ) {
            videoLayout.setVisibility( View.VISIBLE );
            videoLayout.playVideos( playbackuriList, "", false, mIsAutoPlay );
        } else {
            videoLayout.setVisibility( View.GONE );
            offlineLayout.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public void onVideoCompleted( long status, long duration ) {

        // The -1 sentinel makes a later onPause or onStop store 0/0 instead of the player's end
        // position.
        resumeWindow = 0;
        resumePosition = -1L;
        //Update into DB
        DatabaseController.getInstance( this ).getDatabase( AppUtils.getDbName( this ), false )
                .updateResumeState( mProductContentCode, 0, 0 );

        // The result carries status and duration as currentStatus and totalDuration,
        // resumePosition 0, and isResumeVideo false.
        returnResult( false, status, duration, 0 );
    }

    /**
     * Nothing to do here: returnResult reads the chosen speed straight from the view.
     */
    @Override
    public void onVideoSpeedChanged( int selectedSpeed ) {

    }


    @Override
    public void onPlayStateChanged( boolean isPlaying ) {

    }

    @Override
    public void showToast( String message ) {
        AppUtils.showToast( this, message, Toast.LENGTH_LONG, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL );
    }

    @Override
    public void showError( String error ) {
        videoLayout.setErrorMessage( error );
    }

    /**
     * Only notes flagged for upload are stored. The in-memory list is replaced only when the
     * insert succeeds, and the upload service starts only when a network is connected; otherwise
     * the note stays in the database with the given isUploadSuccess value.
     */
    @Override
    public void onVnoteSaved( ArrayList<VNote> vNotes, VNote vNote, boolean isToUpload, String vNotePath, String isUploadSuccess ) {
        if ( isToUpload ) {
            DatabaseController databaseController = DatabaseController.getInstance( this );
            boolean isSaveSuccess = databaseController.getDatabase( AppUtils.getDbName( this ), false )
                    .insertVnote( vNote, AppUtils.getUserCode( this ), isUploadSuccess );

            if ( isSaveSuccess ) {
                vNoteList = vNotes;
                if ( AppUtils.isNetworkConnected( this ) ) {
                    MTDataSyncService.startUploadVnote( this, AppUtils.getCourseCode( this ),
                            AppUtils.getUserCode( this ), vNotePath );
                }
            }
        }
    }

    @Override
    public void onNoteTextChanged( String note ) {

    }

    @Override
    public void onControllerVisibilityChanged( boolean isVisible ) {
        // In resize mode the size flips on every call, whatever isVisible says. Showing and hiding
        // the controls therefore alternate between the two sizes, with animation.
        if ( isVideoResize ) {
            if ( isFullScreen ) {
                isFullScreen = false;
            } else {
                isFullScreen = true;
            }
            resizeVideoView( true );
        } else {
            // Without resize, hiding the controller ends the activity. playWhenReady is read
            // before the player is released so the caller can tell whether playback should
            // continue.
            if ( !isVisible ) {
                boolean playWhenReady = false;
                if ( this.videoLayout != null && videoLayout.getPlayer() != null ) {
                    playWhenReady = videoLayout.getPlayer().getPlayWhenReady();
                }
                // The resume position is taken from the view before releasePlayer and passed to
                // returnResult as the resumePosition extra.
                resumePosition = videoLayout.getResumePosition();
                videoLayout.releasePlayer();

                returnResult( playWhenReady, videoLayout.getPlayer().getCurrentPosition(), videoLayout.getPlayer().getDuration(), resumePosition );
            }
        }

    }

    @Override
    public void onRevisionRequested( boolean flag, String mtth ) {
        // A true flag means a revision already exists, so the user is asked to confirm removing
        // it. False opens the add dialog prefilled with mtth.
        if ( flag ) {
            AppUtils.showYesNoDialog( videoLayout, this, getString( ResourceIds.removeRevisionTitle ),
                    getString( ResourceIds.removeRevisionMessage ), new YesNoCallback() {
                        @Override
                        public void onCancel( Object object ) {
                            if ( videoLayout != null ) {
                                // Cancelling restores the view's controls, which the dialog left
                                // in its dismissed-wait state.
                                videoLayout.onDialogDismissed();
                                videoLayout.showControls();
                            }
                        }

                        @Override
                        public void onConfirm( Object object ) {
                            // Deletes the revision for this content and user, then refreshes the
                            // title flag so the revision control shows as not added.
                            DatabaseController databaseController = DatabaseController.getInstance( VideoViewActivity.this );
                            databaseController.getDatabase( AppUtils.getDbName( VideoViewActivity.this ), false )
                                    .deleteRevision( mProductContentCode, AppUtils.getUserCode( VideoViewActivity.this ) );
                            isRevisionAdded = false;
                            videoLayout.setTitleWithFlags( isRevisionAdded, mTitle, false, isVnoteVisible );

                        }
                    } );
        } else {
            showRevisionDialog( mtth );
        }
    }

    /**
     * Finishes without setResult, so the caller receives RESULT_CANCELED and no resume data.
     * Nothing happens if the view is null.
     */
    @Override
    public void closeVideo() {
        if ( videoLayout != null ) {
            videoLayout.releasePlayer();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if ( mIsBackEnabled ) {
            // With a product code, the live position is saved to the database and also returned as
            // a result. Without one, the activity finishes and the caller gets no result data.
            if ( !TextUtils.isEmpty( mProductContentCode ) ) {

                if ( videoLayout != null && videoLayout.getPlayer() != null ) {
                    resumeWindow = videoLayout.getPlayer().getCurrentMediaItemIndex();
                    resumePosition = videoLayout.getPlayer().getCurrentPosition();
                }

                //Update into DB
                DatabaseController.getInstance( this ).getDatabase( AppUtils.getDbName( this ), false )
                        .updateResumeState( mProductContentCode, resumePosition, resumeWindow );

                // isResumeVideo is false on back, so the caller is told not to continue playback.
                returnResult( false, videoLayout.getPlayer().getCurrentPosition(), videoLayout.getPlayer().getDuration(), resumePosition );

            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick( View view ) {

        if ( view == backButton ) {
            // Enables back first, so the on-screen button works even when the "backEnabled" extra
            // was false.
            mIsBackEnabled = true;
            onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );

        // On a mobile user agent or a portrait device, turning to portrait closes the player and
        // returns the resume position, with status and duration both 0.
        if ( ( AppUtils.isMobileUserAgent( this ) || AppUtils.isPortraitMode( this ) ) && ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) ) {
            if ( videoLayout != null && videoLayout.getPlayer() != null ) {
                resumePosition = videoLayout.getResumePosition();
                videoLayout.releasePlayer();
                returnResult( videoLayout.getPlayer().getPlayWhenReady(), 0, 0, resumePosition );
            }
        }
    }

    /**
     * The resumePosition parameter shadows the field; callers pass the value to report. The window
     * index is always read from the view, not from the field.
     */
    private void returnResult( boolean isResumeVideo, long status, long duration, long resumePosition ) {
        Bundle bundle = new Bundle();
        bundle.putBoolean( "isResumeVideo", isResumeVideo );
        bundle.putInt( "resumeWindow", videoLayout.getResumeWindow() );

        bundle.putLong( "resumePosition", resumePosition );
        bundle.putString( "url", videoPath );
        bundle.putParcelableArrayList( "vnotedata", vNoteList );
        bundle.putBoolean( "isRevisionAdded", isRevisionAdded );
        bundle.putLong( "currentStatus", status );
        bundle.putLong( "totalDuration", duration );
        bundle.putString( "videospeed", videoLayout.getSelectedVideoSpeed() );
        bundle.putString( "subtitlepath", videoLayout.getSubTitleUrl() );
        bundle.putString( "productContentCode", mProductContentCode );
        bundle.putBoolean( "isOnline", mIsonline );

        // The player is released before finish, so onDestroy releases it a second time.
        videoLayout.releasePlayer();
        Intent aIntent = new Intent();
        aIntent.putExtras( bundle );
        // RESULT_OK is set on every path through here, including completion, back, controller hide
        // and rotation.
        setResult( RESULT_OK, aIntent );
        finish();
    }

    private void saveRevision( String revisionName, final Dialog dialog ) {

        // Thumbnail work runs off the main thread; the database insert and UI updates run in
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground( Void... params ) {
                String thumbPath = null;

                try {
                    Bitmap bitmap = null;
                    boolean isOnline = AppUtils.isOnline( VideoViewActivity.this );
                    // Online with a connection, a frame is grabbed from videoPath and saved as a
                    // PNG. Online without a connection, no thumbnail is made.
                    if ( isOnline ) {
                        boolean isNetworkConnected = AppUtils.isNetworkConnected( VideoViewActivity.this );
                        if ( isNetworkConnected ) {
                            bitmap = AppUtils.extractVideoFrame( videoPath );
                        }
                    } else {
                        // The offline thumbnail sits next to the video. Example:
                        // "course/lesson1.mp4" becomes "course/lesson1.jpg" under <sdcard
                        // location>/<product code>. It is used only if that file exists.
                        String jpgFileName = mOfflineOriginalPath.replaceAll( "\\.mp4", "\\.jpg" );
                        String videoJpgPath = PreferenceHelper.getString2( "pref_key_sdcard_location", "", VideoViewActivity.this ) + File.separator + AppUtils.getProductCode( VideoViewActivity.this ) + File.separator + jpgFileName;
                        File jpgFile = new File( videoJpgPath );
                        if ( jpgFile.exists() ) {
                            return videoJpgPath;
                        }
                    }

                    if ( bitmap != null ) {
                        thumbPath = getThumbnailPath( mProductContentCode );
                        AppUtils.saveBitmapPng( bitmap, thumbPath );

                    }
                } catch ( Throwable t ) {
                    // Any failure, including an Error, leaves thumbPath null. The revision is
                    // still inserted, just without a thumbnail.
                    t.printStackTrace();
                }
                return thumbPath;
            }


            @Override
            protected void onPostExecute( String thumbPath ) {
                super.onPostExecute( thumbPath );

                RevisionEntry revisionEntry = new RevisionEntry();
                // The subject code comes from preferences, not the intent, and falls back to an
                // empty string.
                String mSubjectCode = PreferenceHelper.getString2( "pref_key_course_structure_subject_code", "", VideoViewActivity.this );
                revisionEntry.setProductContentCode( mProductContentCode );
                revisionEntry.setRevisionName( revisionName );
                revisionEntry.setSubjectCode( mSubjectCode );
                revisionEntry.setThumbPath( thumbPath );

                DatabaseController databaseController = DatabaseController.getInstance( VideoViewActivity.this );
                boolean isRevisionSuccess = databaseController.getDatabase( AppUtils.getDbName( VideoViewActivity.this ), false )
                        .insertRevision( revisionEntry, AppUtils.getUserCode( VideoViewActivity.this ) );

                // The toast reports the insert result, and isRevisionAdded follows it either way
                // before the title flag is refreshed.
                if ( isRevisionSuccess ) {
                    AppUtils.showToast( VideoViewActivity.this, VideoViewActivity.this.getResources().getString( ResourceIds.revisionAdded ), Toast.LENGTH_LONG, Gravity.CENTER );
                    isRevisionAdded = true;
                } else {
                    AppUtils.showToast( VideoViewActivity.this, getResources().getString( ResourceIds.revisionNotAdded ), Toast.LENGTH_LONG, Gravity.CENTER );
                    isRevisionAdded = false;
                }
                videoLayout.setTitleWithFlags( isRevisionAdded, mTitle, false, isVnoteVisible );
                // The dialog is closed only here, after the insert. The progress bar shown on Save
                // therefore stays visible until the background work ends.
                dialog.dismiss();
                if ( videoLayout != null ) {
                    videoLayout.onDialogDismissed();
                    videoLayout.showControls();
                }
            }

        }.execute();
    }

    private void decryptOfflineVideo() {

        // Both paths start at the sdcard location and product code. The first is the encrypted
        // course folder; the second is where the SDK is told to submit, built from
        // mOfflineOriginalPath.
        String videoEncPath = PreferenceHelper.getString2( "pref_key_sdcard_location", "", this ) + File.separator + AppUtils.getProductCode( this ) + File.separator + AppUtils.getCourseName( this );
        String videoSdcardPath = PreferenceHelper.getString2( "pref_key_sdcard_location", "", this ) + File.separator + AppUtils.getProductCode( this ) + File.separator + mOfflineOriginalPath;

        if ( getResources().getBoolean( BoolResources.debugMode ) ) {
            Log.d( "VIDEO after Decryption", videoSdcardPath );
        }

        try {
            // create receives the folder and the product, user-product and package identifiers,
            // then submit runs with the target path. Errors are shown in the player view, with a
            // fallback text when the message is null.
            VideoSdk.create( VideoViewActivity.this, videoEncPath, AppUtils.getProductCode( this ), AppUtils.getUserProductCode( this ), AppUtils.getAppPackageName( this ) ).submit( videoSdcardPath );
        } catch ( Exception e ) {
            e.printStackTrace();
            videoLayout.setErrorMessage( e.getMessage() == null ? "Unknown error" : e.getMessage() );

        }
    }

    private String getThumbnailPath( String productCode ) {

        // Gives <external files dir>/PlThumbnail/<code>.png, one file per content code, so saving
        // a revision again overwrites the earlier thumbnail.
        String imageFileName = productCode + ".png";
        File file = new File( getExternalFilesDir( null ), "PlThumbnail" );

        File folder = new File( file, "" );

        if ( !folder.exists() ) {
            // On first creation a .nomedia file is added so media scanners skip the thumbnails. If
            // that fails, null is returned and no thumbnail is written.
            folder.mkdirs();
            try {
                //create Nomedia file in folder
                File noMedia = new File( folder, ".nomedia" );
                noMedia.createNewFile();
            } catch ( Exception e ) {
                Log.i( "VIDEO", "Can't create \".nomedia\" file in application external cache directory" );
                return null;
            }
        }

        return folder + File.separator + imageFileName;

    }


    private void showRevisionDialog( String revisionText ) {
        final Dialog dialog = new Dialog( this, ExtraResourceIds.dialogTheme );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( LayoutRes.dialogRevision );
        // Outside touches cannot close the dialog, so it ends only through Cancel or through
        // saveRevision's onPostExecute. Both paths restore the player controls.
        dialog.setCanceledOnTouchOutside( false );
        // ADJUST_RESIZE shrinks the dialog window when the keyboard opens, keeping the text field
        // visible.
        dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
        // Set background transperant
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( getResources()
                .getColor( android.R.color.transparent ) ) );
        dialog.getWindow().getAttributes().windowAnimations = ExtraResourceIds.dialogTheme;
        dialog.show();

        LinearLayout rootLayout = ( LinearLayout ) dialog.findViewById( ViewIds.revisionDialogRoot );

        TextView dId_rDialog_tMessageText_c = ( TextView ) dialog.findViewById( ViewIds.revisionDialogMessage );
        Button dId_rDialog_bDelete_c = ( Button ) dialog.findViewById( ViewIds.revisionDialogSave );
        Button dId_rDialog_bCancel_c = ( Button ) dialog.findViewById( ViewIds.revisionDialogCancel );
        EditText dId_rDialog_etRevision_c = ( EditText ) dialog.findViewById( ViewIds.revisionDialogInput );
        // Copy and paste are disabled on the revision name field.
        AppUtils.disableCopyPaste( dId_rDialog_etRevision_c,this );
        ProgressBar dId_progress = ( ProgressBar ) dialog.findViewById( ViewIds.revisionDialogProgress );

        // The custom progress drawable is applied only for mobile user agents; other devices keep
        // the layout's default.
        if ( AppUtils.isMobileUserAgent( this ) ) {
            dId_progress.setIndeterminateDrawable( getResources().getDrawable( DrawableResources.progressDrawable, null ) );
            dId_progress.setProgressDrawable( getResources().getDrawable( DrawableResources.progressDrawable, null ) );
        }
        float[] rect = new float[]{8, 8, 8, 8, 8, 8, 8, 8};
        rootLayout.setBackground( AppUtils.createRoundedDrawable( Color.WHITE, rect, 2, Color.WHITE ) );
        dId_rDialog_etRevision_c.setBackground( AppUtils.createRoundedDrawable( Color.WHITE, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.GRAY ) );

        AppUtils.styleTextView( VideoViewActivity.this, dId_rDialog_tMessageText_c, "ż", getResources().getColor( ColorRes.revisionIcon ), 0, getResources().getDimension( DimenResources.revisionIconSize ) );

        dId_rDialog_bDelete_c.setBackground( AppUtils.createRoundedDrawable( getResources().getColor( ColorRes.revisionButton ), rect, 2, getResources().getColor( ColorRes.revisionButton ) ) );

        dId_rDialog_bCancel_c.setBackground( AppUtils.createRoundedDrawable( Color.TRANSPARENT, rect, 2, getResources().getColor( ColorRes.revisionButton ) ) );

        // The field is prefilled with the text passed from onRevisionRequested and can be edited
        // before saving.
        dId_rDialog_etRevision_c.setText( revisionText );

        dId_rDialog_bCancel_c.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
                if ( videoLayout != null ) {
                    videoLayout.onDialogDismissed();
                    videoLayout.showControls();
                }
            }
        } );

        // The button found by revisionDialogSave starts saveRevision with the current text and
        // shows the progress bar until the save finishes.
        dId_rDialog_bDelete_c.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dId_progress.setVisibility( View.VISIBLE );

                //Add Revision Call Method
                saveRevision( dId_rDialog_etRevision_c.getText().toString(), dialog );
            }
        } );

    }

    /**
     * Animates a view's layout width and height from its current size to a target. Example: start
     * 1920, target 1280, at interpolatedTime 0.5, width = 1920 + (-640 × 0.5) = 1600.
     */
    public class ResizeAnimation extends Animation {

        View mView;
        int startWidth = 0;
        int startHeight = 0;
        int targetWidth;
        int targetHeight;

        public ResizeAnimation( View v, int targetWidth, int targetHeight ) {
            mView = v;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
            // The start size is captured at construction, so the view must already be laid out; a
            // view with zero size would animate from 0.
            startWidth = v.getWidth();
            startHeight = v.getHeight();
        }

        @Override
        protected void applyTransformation( float interpolatedTime, Transformation t ) {
            int newWidth = ( int ) ( startWidth + ( targetWidth - startWidth ) * interpolatedTime );
            int newHeight = ( int ) ( startHeight + ( targetHeight - startHeight ) * interpolatedTime );

            mView.getLayoutParams().width = newWidth;
            mView.getLayoutParams().height = newHeight;
            mView.requestLayout();

            // Only the width is compared. When the start and target widths are equal, this runs on
            // every frame. Once it runs, it sets the view's fullscreen mode to the opposite of
            // isFullScreen and restores the black background cleared before the animation.
            if ( mView.getLayoutParams().width == targetWidth ) {
                videoLayout.setFullscreenMode( !isFullScreen );
                mView.setBackgroundColor( Color.BLACK );
            }
        }

        @Override
        public void initialize( int width, int height, int parentWidth, int parentHeight ) {
            super.initialize( width, height, parentWidth, parentHeight );
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    private void resizeVideoView( boolean isAnimated ) {
        RelativeLayout.LayoutParams relativeParams;
        // True: the size comes from the videoWindowWidth/Height resources multiplied by density,
        // e.g. 400 × 2.0 = 800 pixels. False: the container takes the display's full pixel width
        // and height.
        if ( isFullScreen ) {

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics( metrics );
            relativeParams = ( RelativeLayout.LayoutParams ) fullscreenContainer.getLayoutParams();
            relativeParams.width = ( int ) ( getResources().getDimension( DimenResources.videoWindowWidth ) * metrics.density );
            relativeParams.height = ( int ) ( getResources().getDimension( DimenResources.videoWindowHeight ) * metrics.density );
            // Animated resizes clear the background, pause playback for the 500 ms run, then
            // resume playback and re-apply the notes. The background is restored inside
            // ResizeAnimation.
            if ( isAnimated ) {
                fullscreenContainer.setBackgroundColor( Color.TRANSPARENT );
                ResizeAnimation resizeAnimation = new ResizeAnimation( fullscreenContainer, relativeParams.width, relativeParams.height );
                resizeAnimation.setDuration( 500 );
                resizeAnimation.setAnimationListener( new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart( Animation animation ) {
                        if ( videoLayout != null && videoLayout.getPlayer() != null ) {
                            videoLayout.getPlayer().setPlayWhenReady( false );
                        }
                    }

                    @Override
                    public void onAnimationEnd( Animation animation ) {
                        if ( videoLayout != null && videoLayout.getPlayer() != null ) {
                            videoLayout.getPlayer().setPlayWhenReady( true );
                        }

                        if ( vNoteList != null && vNoteList.size() > 0 ) {
                            videoLayout.setVNotes( vNoteList, mProductContentCode, AppUtils.getUserCode( VideoViewActivity.this ) );
                        } else {
                            videoLayout.setVNotes( new ArrayList<>(), mProductContentCode, AppUtils.getUserCode( VideoViewActivity.this ) );
                        }

                    }

                    @Override
                    public void onAnimationRepeat( Animation animation ) {

                    }
                } );
                fullscreenContainer.startAnimation( resizeAnimation );
            } else {
                // Without animation the layout params are changed in place, which onCreate does
                // before the first layout pass.
                fullscreenContainer.getLayoutParams().width = relativeParams.width;
                fullscreenContainer.getLayoutParams().height = relativeParams.height;
            }
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics( metrics );
            relativeParams = ( RelativeLayout.LayoutParams ) fullscreenContainer.getLayoutParams();
            relativeParams.width = metrics.widthPixels;
            relativeParams.height = metrics.heightPixels;

            if ( isAnimated ) {
                // Same sequence as the windowed branch, targeting the full display size.
                fullscreenContainer.setBackgroundColor( Color.TRANSPARENT );
                ResizeAnimation resizeAnimation1 = new ResizeAnimation( fullscreenContainer, relativeParams.width, relativeParams.height );
                resizeAnimation1.setAnimationListener( new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart( Animation animation ) {
                        if ( videoLayout != null && videoLayout.getPlayer() != null ) {
                            videoLayout.getPlayer().setPlayWhenReady( false );
                        }
                    }

                    @Override
                    public void onAnimationEnd( Animation animation ) {
                        if ( videoLayout != null && videoLayout.getPlayer() != null ) {
                            videoLayout.getPlayer().setPlayWhenReady( true );
                        }
                        if ( vNoteList != null && vNoteList.size() > 0 ) {
                            videoLayout.setVNotes( vNoteList, mProductContentCode, AppUtils.getUserCode( VideoViewActivity.this ) );
                        } else {
                            videoLayout.setVNotes( new ArrayList<>(), mProductContentCode, AppUtils.getUserCode( VideoViewActivity.this ) );
                        }
                    }

                    @Override
                    public void onAnimationRepeat( Animation animation ) {

                    }
                } );
                resizeAnimation1.setDuration( 500 );
                fullscreenContainer.startAnimation( resizeAnimation1 );
            } else {
                fullscreenContainer.getLayoutParams().width = relativeParams.width;
                fullscreenContainer.getLayoutParams().height = relativeParams.height;
            }

        }
    }

}
