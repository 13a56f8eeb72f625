package com.pr.ship.atwo.ad;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告的不感兴趣弹窗：列出过滤词，选中一个后回调并关闭
 */
public class DislikeDialog extends Dialog {

    public interface FilterListener {
        void onFilterSelected(FilterWord word);
    }

    public interface DismissListener {
    }

    private FilterListener filterListener;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        final List<FilterWord> words = dislikeInfo.getFilterWords();
        List<String> names = new ArrayList<>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (filterListener != null) {
                filterListener.onFilterSelected(words.get(position));
            }
            dismiss();
        });
        setContentView(listView);
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * DismissListener has no callbacks, so there is nothing to keep.
     */
    public void setDismissListener(DismissListener dismissListener) {
    }
}
