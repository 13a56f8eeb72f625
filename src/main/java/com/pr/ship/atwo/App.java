package com.pr.ship.atwo;

import android.app.Application;

import java.io.File;

public class App extends Application {

    private static App instance;

    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 处理结果的输出目录，不存在时创建
     */
    public String getOutputDir() {
        File dir = new File(getExternalFilesDir(null), "video");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
