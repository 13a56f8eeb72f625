package com.pr.ship.atwo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pr.ship.atwo.R;
import com.pr.ship.atwo.entity.ImgTitleModel;

import java.util.List;

/**
 * The home screen's tool grid: an icon and a title for each tool.
 */
public class HomeAdapter extends BaseQuickAdapter<ImgTitleModel, BaseViewHolder> {

    public HomeAdapter(List<ImgTitleModel> data) {
        super(R.layout.item_home, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ImgTitleModel item) {
        holder.setImageResource(R.id.iv_icon, item.getImg());
        holder.setText(R.id.tv_title, item.getTitle());
    }
}
