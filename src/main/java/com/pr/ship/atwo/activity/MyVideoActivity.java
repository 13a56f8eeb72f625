package com.pr.ship.atwo.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pr.ship.atwo.App;
import com.pr.ship.atwo.R;
import com.pr.ship.atwo.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The files in the output folder, newest first; a tap opens the preview.
 */
public class MyVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_video;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        File[] files = new File(App.getContext().getOutputDir()).listFiles();
        final List<File> videos = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        videos.sort(Comparator.comparingLong(File::lastModified).reversed());
        List<String> names = new ArrayList<>();
        for (File video : videos) {
            names.add(video.getName());
        }
        ListView listView = findViewById(R.id.list_video);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) ->
                PreviewVideoActivity.launcher.start(this, videos.get(position).getAbsolutePath()));
    }
}
