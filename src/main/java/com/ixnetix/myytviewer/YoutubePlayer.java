/*
 * Full-screen activity that plays the video named by the "VIDEOID" extra. It builds a watch URL
 * and gets a list of candidate stream URLs for it from AYappUtils.constructDownloadUrl. It plays
 * the candidates in order, the first at creation and the next after each playback error. When the
 * list is empty or used up, it opens the watch URL with ACTION_VIEW and sets
 * AYappUtils.isBrowserLaunched. mPlayingChecker polls through mHandler to hide the progress
 * indicator once playback starts, and onPause cancels that polling and stops playback.
 */
package com.ixnetix.myytviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class YoutubePlayer extends Activity {

	static int cur = 0;
	VideoView mVideoView;
	private MediaController mMediaController;
	private String title;
	private String duration;
	private String content;
	private String videoUrl;
	private String actualVideoUrl;
	private String thumbUrl;
	private String id;
	private String dateString;
	private ArrayList url_list ;
	private int url_list_index =0;
	private boolean isBrowserLaunched = false;
	private View mProgressView;
	
	String DownloadUrl = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window win = getWindow();
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.youtube_player);

		mVideoView = (VideoView) findViewById(R.id.video_view);
		mProgressView = findViewById(R.id.progress_indicator);
		Bundle b = getIntent().getExtras();
		videoUrl = b.getString("URL");
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM hh:mm a");
		dateString = formatter.format(new Date());
		String id = b.getString("VIDEOID");
		Log.v("VIDEOID ********", id);
		// This URL is both the input for the candidate list and the target of the browser
		// fallback.
		actualVideoUrl = "http://www.youtube.com/watch?v=" + id + "&fmt=18";
		url_list = AYappUtils.constructDownloadUrl(actualVideoUrl);
		Log.v("URL_LIST ", "list is " + url_list);
		if (url_list.size() != 0) {
			// url_list_index always points at the next untried candidate. With three candidates it
			// becomes 1 here, then 2 and 3 on errors, and the fourth error opens the browser.
			DownloadUrl = (String) url_list.get(url_list_index);
			url_list_index++;
			play(DownloadUrl);
			AYappUtils.isBrowserLaunched = false;
			// On a playback error try the next candidate URL, then fall back to the browser
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (url_list_index < url_list.size()) {
						DownloadUrl = (String) url_list.get(url_list_index);
						url_list_index++;
						play(DownloadUrl);
					}else{
						AYappUtils.isBrowserLaunched = true;
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(actualVideoUrl)));
					}
					// Returning true marks the error as handled, so VideoView shows no error
					// dialog of its own and skips its completion callback.
					return true;
				}
			});
		} else {
			AYappUtils.isBrowserLaunched = true;
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(actualVideoUrl)));
			finish();
		}

		

	}

	public void play(String DownloadUrl) {
		
		SharedPreferences settings = getSharedPreferences(
				AYappUtils.PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Sets the loadRecVideos preference each time a candidate is played, and commit writes it
		// synchronously.
		editor.putBoolean("loadRecVideos", true);
		editor.commit();

		Uri path = Uri.parse(DownloadUrl);
		
		String scheme = path.getScheme();
		// For http and rtsp streams the checker polls until playback starts; for any other scheme
		// the indicator is hidden at once.
		if ("http".equalsIgnoreCase(scheme)
                || "rtsp".equalsIgnoreCase(scheme)) {
            mHandler.postDelayed(mPlayingChecker, 250);
        } else {
        	mProgressView.setVisibility(View.GONE);
        }
		Log.v("VideoSearch", "path is " + path);
		mVideoView.setVideoURI(path);
		
		// A fresh controller is attached on each play, including retries.
		mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);
		mVideoView.requestFocus();
		mVideoView.start();
	
	}

	@Override
	public void onPause(){
		super.onPause();
		// A null token removes every pending post, so the checker stops polling while the activity
		// is paused.
		mHandler.removeCallbacksAndMessages(null);
		
		mVideoView.stopPlayback();
				
		// Call suspend() reflectively when the VideoView provides it
		try {
			// If the VideoView has no suspend method, getMethod throws; the catch logs it and the
			// pause goes on.
			Method suspend = mVideoView.getClass().getMethod("suspend");
			if (suspend != null) {
				suspend.invoke(mVideoView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(){
		super.onStart();
	}
	
	

	Handler mHandler = new Handler();
    // Hides the progress indicator once playback has started
    Runnable mPlayingChecker = new Runnable() {
        @Override
        public void run() {
            if (mVideoView.isPlaying()) {
            	mProgressView.setVisibility(View.GONE);
            } else {
                // The checker reposts itself every 250 ms until isPlaying returns true.
                mHandler.postDelayed(mPlayingChecker, 250);
            }
        }
    };
}
