package com.pr.ship.atwo.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.pr.ship.atwo.activity.PreviewVideoActivity;
import com.pr.ship.atwo.ad.AdActivity;
import com.pr.ship.atwo.ad.AdManager;
import com.pr.ship.atwo.util.CommonUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;

import editor.EditorListener;

/**
 * Base of the tool screens: the picked videos, the ad before saving, the loading dialog and the
 * result listeners.
 */
public abstract class BaseVideoActivity extends AdActivity {

    protected String videoPath1;
    protected String videoPath2;

    private QMUITipDialog loadingDialog;

    /**
     * Runs after the full-screen ad of saveVideo has been closed.
     */
    protected abstract void startProcessing();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // read before the layout's initViews runs
        videoPath1 = getIntent().getStringExtra("paramsPath1");
        videoPath2 = getIntent().getStringExtra("paramsPath2");
        super.onCreate(savedInstanceState);
    }

    protected boolean isVideoValid() {
        if (videoPath1 != null && new File(videoPath1).exists()) {
            return true;
        }
        Toast.makeText(this, "视频不存在！", Toast.LENGTH_SHORT).show();
        return false;
    }

    protected void saveVideo() {
        pendingAdClass = getClass().getName();
        AdManager.getInstance().setActivity(this).showFullScreenAdIfAllowed();
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        startProcessing();
    }

    protected void showLoading(String msg) {
        dismissLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected EditorListener createSaveListener(String path) {
        return createListener(path, true);
    }

    protected EditorListener createCommandListener(String path) {
        return createListener(path, false);
    }

    private EditorListener createListener(final String path, final boolean preview) {
        return new EditorListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    dismissLoading();
                    CommonUtils.saveToGallery(context, path);
                    Toast.makeText(context, "保存成功~", Toast.LENGTH_SHORT).show();
                    if (preview) {
                        PreviewVideoActivity.launcher.start(BaseVideoActivity.this, path);
                    }
                    finish();
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(() -> {
                    dismissLoading();
                    Toast.makeText(context, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onProgress(float progress) {
            }
        };
    }
}
