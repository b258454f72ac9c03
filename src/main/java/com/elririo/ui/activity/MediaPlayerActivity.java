/*
 * Plays a video or audio item in a VideoView, with a title bar, share buttons and a loading
 * dialog. The source comes from intent extras. When fb_video is set with an objectID, a
 * VideoSourceRequest resolves it and its callbacks post the result through the handler; otherwise
 * the url extra is played directly. Player errors and failed source lookups each raise a
 * non-cancelable alert. The lifecycle methods save the playback position on pause and seek back to
 * it on resume, and landscape hides the title bar and goes fullscreen.
 */
package com.elririo.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.elririo.model.AccountType;
import com.elririo.model.UserInfo;
import com.elririo.model.store.StoreItem;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.VideoSourceRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.ShareHandler;
import com.elririo.utils.ShareHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.UrlUtils;
import com.elririo.utils.settings.AppStateManager;

public class MediaPlayerActivity extends BaseActivity implements android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener, View.OnClickListener, ServiceCallback {
    VideoView videoView;
    /**
     * Built in onCreate; onRestart shows it again while the video surface is not yet valid.
     */
    ProgressDialog progressDialog;
    LoaderImageView audioImage;
    MediaController mediaController;
    Uri mediaUri;
    private Handler handler;
    private VideoSourceRequest mediaRequest;
    private String objectId;
    String imageUrl;
    boolean isAudio;
    private TextView detailsText;
    private String title;
    protected ShareHandler shareHandler;
    protected View facebookButton;
    protected View twitterButton;
    protected View moreButton;
    protected View emailButton;
    protected View smsButton;
    private View titleBarView;
    private StoreItem storeItem;
    private TitleBar titleBar;
    /**
     * Holds the alert from showPlaybackError, the only error dialog that onRestart brings back;
     * player errors use playbackErrorDialog instead.
     */
    private Dialog errorDialog;
    Dialog playbackErrorDialog;
    /**
     * -1 means nothing is saved; a negative sentinel is needed because 0 is a valid playback
     * position.
     */
    private int savedPosition = -1;
    boolean paused = false;

    public MediaPlayerActivity()
    {
        isAudio = false;
    }
    
    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
    }
    
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        // Landscape sets fullscreen and hides the title bar; any other orientation clears
        // fullscreen and shows the bar again.
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
          titleBarView.setVisibility(View.GONE);
        } else {
          getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
          titleBarView.setVisibility(View.VISIBLE);
        } 
        super.onConfigurationChanged(configuration);
    }
    
    
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(Layout2.video_player);
        if (findViewById(android.R.id.content) != null)
            findViewById(android.R.id.content).setBackgroundColor(Color.BLACK);
        videoView = (VideoView) findViewById(ViewIds.video_view);
        audioImage = (LoaderImageView) findViewById(ViewIds.audio_image);
        detailsText = (TextView) findViewById(ViewIds.video_details);
        boolean fbVideo = false;
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            // A blank or missing url leaves mediaUri null, so only the fb_video path can start
            // playback.
            if (TextHelper.isNotBlank(arguments.getString("url")))
                mediaUri = Uri.parse(UrlUtils.forceHttp(arguments.getString("url")));

            if (TextHelper.isNotBlank(arguments.getString("desc"))) {
                detailsText.setVisibility(View.VISIBLE);
                detailsText.setText(arguments.getString("desc"));
            }
            objectId = arguments.getString("objectID");
            long type = arguments.getLong("mediaType");

            // A mediaType of 7 sets isAudio and also reads imageUrl.
            if (7L == type) {
                isAudio = true;
                imageUrl = arguments.getString("imageUrl");
            }

            title = arguments.getString("title");
            storeItem = (StoreItem) arguments.get("item");
            fbVideo = arguments.getBoolean("fb_video");
        } 
        // setupShareButtons assigns titleBarView, so it must run before the landscape check below
        // uses that view.
        setupShareButtons();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            titleBarView.setVisibility(View.GONE);
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = ProgressDialog.show(this, getResources().getString(StringResources.prepare_media), getResources().getString(StringResources.please_wait));
            // A cancelable dialog lets the user back out of loading, which runs
            // MediaPlayerCancelListener.
            progressDialog.setCancelable(true);
            progressDialog.setOnShowListener(new MediaPlayerShowListener(this));
            progressDialog.setOnCancelListener(new MediaPlayerCancelListener(this));
        } 
        setupVideoView();
        // The fb_video source wins over the url extra; the url is used only when no request is
        // made and its path is non-empty.
        if ((TextHelper.isNotBlank(objectId)) && fbVideo) {
            mediaRequest = ServiceFactory.getInstance().createVideoSourceRequest();
            mediaRequest.setVideoId(objectId);
            ((BaseHttpService) mediaRequest).setCallback(this);
            mediaRequest.start();
        } else if ((mediaUri != null) && (TextHelper.isNotBlank(mediaUri.getPath())))  {
            videoView.setVideoURI(mediaUri);
        }
        handler = new Handler();
        shareHandler = new ShareHelper(this, storeItem);
    }

    private void setupShareButtons() {
        titleBarView = findViewById(ViewIds.unify_title_bar);
        titleBar = new TitleBar(titleBarView);
        titleBar.setTitle(title);
        titleBar.setHomeClickListener(new MediaPlayerBackClickListener(this));
        // Share buttons are added only for a store item that has both a product id and a store id.
        if (storeItem != null && TextHelper.isNotBlank(storeItem.getProductId()) && TextHelper.isNotBlank(storeItem.getStoreId())) {
            UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
            // The Facebook button is added when Facebook login is supported or the user is signed
            // in and not a guest. The other share buttons are always added for a store item with
            // a product id.
            if (AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Facebook) || (userInfo != null && !userInfo.isGuest()))
                facebookButton = titleBar.addOrUpdateButton(this, getString(StringResources.facebook), Drawable2.fb_white, this, 3, true);

            twitterButton = titleBar.addOrUpdateButton(this, getString(StringResources.twitter), Drawable2.twitter_white, this, 3, true);
            emailButton = titleBar.addOrUpdateButton(this, getString(StringResources.email), Drawable2.mail_white, this, 3, true);
            smsButton = titleBar.addOrUpdateButton(this, getString(StringResources.sms), Drawable2.sms_white, this, 3, true);
            // The title bar's generic button, when present, has its icon replaced with the share
            // image.
            moreButton = titleBar.getButton();
            if(moreButton != null)
            {
                ImageView imageView = (ImageView) moreButton.findViewById(ViewIds.icon);
                imageView.setImageResource(Drawable2.trela_an_share);
            }

        } 
    }

    private void setupVideoView() {
        // The controller and the prepared, completion, error and surface listeners are all
        // attached before onCreate sets any URI.
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayerPreparedListener(this));
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.getHolder().addCallback(new MediaPlayerSurfaceCallback(this));
    }
    
    @Override
    protected void onDestroy()
    {
        // Cancels any unfinished source lookup and drops the reference before the activity is
        // destroyed.
        if(mediaRequest != null)
        {
            mediaRequest.cancel();
            mediaRequest = null;
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int type, int extra)
    {
        // Returning true tells MediaPlayer the error was handled, so it does not also call
        // onCompletion; the loading dialog is dismissed first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        } 
        int text = StringResources.error_displaying_media;
        playbackErrorDialog = new AlertDialog.Builder(this).setTitle(StringResources.error)
                            .setMessage(text).setPositiveButton(StringResources.ok, new MediaPlayerResultOkListener(this))
                            .setCancelable(false).show();
        return true;
    }
    
    final void showPlaybackError() {
        // The dialog is stored in errorDialog so onRestart can bring it back after the activity
        // returns.
        errorDialog = new AlertDialog.Builder(this).setTitle(StringResources.error)
                    .setMessage(StringResources.error_displaying_media).setPositiveButton(StringResources.ok, new MediaPlayerResultCloseListener(this))
                    .setCancelable(false).show();
    }
    
    @Override
    public void onFailure(ServiceRequest serviceRequest, Exception exception) {
        if ((serviceRequest instanceof VideoSourceRequest)) {
            mediaRequest = null;
            // handler was created in onCreate on the main thread, so the error runnable runs there
            // whatever thread delivered this callback.
            handler.post(new MediaPlayerErrorRunnable(this));
        }
    }
    
    @Override
    public void onSuccess(ServiceRequest serviceRequest, Object obj)
    {
        if ((serviceRequest instanceof VideoSourceRequest)) {
            mediaRequest = null;
            // The result object is cast to String before posting; any other type would throw
            // ClassCastException here.
            handler.post(new MediaPlayerSetUriRunnable(this, (String) obj));
        } 
    }
    @Override
    public void onBackPressed(){
        
        // RESULT_OK is set before finishing, so leaving with back still reports success to the
        // caller.
        setResult(RESULT_OK);
        super.onBackPressed();

    }
    @Override
    public void onClick(View paramView)
    {
        // Each of the four share buttons maps to one ShareHandler call; a view matching none of
        // these fields is ignored.
        if (paramView == facebookButton)
            shareHandler.shareToFacebook();
        else if (paramView == twitterButton)
            shareHandler.fetchIfOnline();
        else if (paramView == smsButton)
            shareHandler.fetchWithDialog();
        else if (paramView == emailButton)
            shareHandler.fetchPendingRequest();
    }
    
    @Override
    protected void onPause()
    {
        // The position is read before pausing or stopping, since stopPlayback releases the player.
        savedPosition = videoView.getCurrentPosition();
        paused = true;
        if (videoView.isPlaying()) {
            if (videoView.canPause())
                videoView.pause();
            else
                videoView.stopPlayback();
        } 
        super.onPause();
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Dismissing and then showing again puts the error dialog back in front after the restart.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog.show();
        } else  {
            // The loading dialog returns only if it exists, is hidden and the video surface is not
            // yet valid.
            if ((progressDialog != null) && (!progressDialog.isShowing()) && (!videoView.getHolder().getSurface().isValid()))
                progressDialog.show();
        } 
    }
    
    @Override
    protected void onResume()
    {
        // Example: pausing at 42000 ms stores 42000; the next resume seeks there and resets the
        // value to -1, so a later resume with no pause does not seek again.
        if (savedPosition >= 0) {
            videoView.seekTo(savedPosition);
            savedPosition = -1;
        } 
        super.onResume();
    }

}
