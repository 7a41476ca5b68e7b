/*
 * Plays the video whose Uri arrives in the VIDEO_URI extra. A standard MediaController gives the
 * play controls, and playback starts as soon as the activity is created.
 */
package com.valmeza.android.utils.activities;

import app.res.strings.IdRes;
import app.res.strings.LayoutRes;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.valmeza.android.utils.base.BaseActivity2;

public class VideoPlayerActivity extends BaseActivity2 {

    private Uri videoUri;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_video_player);
        Bundle data = getIntent().getExtras();
        if(data!=null && data.containsKey("VIDEO_URI")){
            // If the extra is missing, videoUri stays null and is still passed to the VideoView.
            videoUri = (Uri) data.get("VIDEO_URI");
        }
        VideoView videoView = findViewById(IdRes.videoView);
        MediaController mediaController = new MediaController(VideoPlayerActivity.this);
        // Anchoring places the controller's bar over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(videoUri);
        videoView.start();
    }
}
