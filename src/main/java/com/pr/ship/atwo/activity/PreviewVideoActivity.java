package com.pr.ship.atwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.pr.ship.atwo.R;
import com.pr.ship.atwo.base.BaseActivity;

/**
 * Plays a result video.
 */
public class PreviewVideoActivity extends BaseActivity {

    public static final PreviewLauncher launcher = new PreviewLauncher();

    public static final class PreviewLauncher {

        public void start(Activity activity, String path) {
            activity.startActivity(new Intent(activity, PreviewVideoActivity.class).putExtra("path", path));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.setOnPreparedListener(mp -> videoView.start());
    }
}
