/*
 * Binds SettingFragment's fields and click handling to an inflated view hierarchy. The constructor
 * looks up each required view by id; Utils fails with the given description if a view is missing
 * or has the wrong type. It sets the topBar, qib_user_notice and fl fields. The qib_user_notice,
 * qib_tool, qib_service and qib_private views all get debounced click listeners that forward to
 * viewClick, which then tells the rows apart by view id. unbind clears the target and the three
 * fields; the listeners remain on the views.
 */
package com.pr.ship.atwo.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pr.ship.atwo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;

    @UiThread
    public SettingFragment_ViewBinding(SettingFragment settingFragment, View view) {
        this.target = settingFragment;
        settingFragment.topBar = Utils.findRequiredViewAsType(view, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
        // Looked up once and used for both the field and its click listener; the description names
        // both uses for the error message.
        View noticeView = Utils.findRequiredView(view, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        settingFragment.qib_user_notice = Utils.castView(noticeView, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
        noticeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingFragment.viewClick(view2);
            }
        });
        settingFragment.fl = Utils.findRequiredViewAsType(view, R.id.fl, "field 'fl'", FrameLayout.class);
        // These three rows are not kept as fields; they only get the shared click handler.
        Utils.findRequiredView(view, R.id.qib_tool, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingFragment.viewClick(view2);
            }
        });
        Utils.findRequiredView(view, R.id.qib_service, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingFragment.viewClick(view2);
            }
        });
        Utils.findRequiredView(view, R.id.qib_private, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                settingFragment.viewClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is cleared before its fields are nulled, so this binding no longer refers to
        // the fragment afterward.
        SettingFragment settingFragment = target;
        target = null;
        settingFragment.topBar = null;
        settingFragment.qib_user_notice = null;
        settingFragment.fl = null;
    }
}
