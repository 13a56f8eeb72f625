package com.pr.ship.atwo.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.pr.ship.atwo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * Must run on the UI thread.
     */
    @UiThread
    public SettingFragment_ViewBinding(SettingFragment settingFragment, View view) {
        settingFragment.topBar = c.c(view, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
        // The notice view is both a bound field and a click target, so it is looked up once and
        // reused for both.
        View noticeView = c.b(view, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        settingFragment.qib_user_notice = c.a(noticeView, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        noticeView.setOnClickListener(new b() { // from class: com.pr.ship.atwo.fragment.SettingFragment_ViewBinding.1
            @Override // butterknife.b.b
            public void a(View view2) {
                settingFragment.viewClick(view2);
            }
        });
        settingFragment.fl = c.c(view, R.id.fl, "field 'fl'", FrameLayout.class);
        // The remaining three ids are click targets only and keep no field.
        c.b(view, R.id.qib_tool, "method 'viewClick'").setOnClickListener(new b() { // from class: com.pr.ship.atwo.fragment.SettingFragment_ViewBinding.2
            @Override // butterknife.b.b
            public void a(View view2) {
                settingFragment.viewClick(view2);
            }
        });
        c.b(view, R.id.qib_service, "method 'viewClick'").setOnClickListener(new b() { // from class: com.pr.ship.atwo.fragment.SettingFragment_ViewBinding.3
            @Override // butterknife.b.b
            public void a(View view2) {
                settingFragment.viewClick(view2);
            }
        });
        c.b(view, R.id.qib_private, "method 'viewClick'").setOnClickListener(new b() { // from class: com.pr.ship.atwo.fragment.SettingFragment_ViewBinding.4
            @Override // butterknife.b.b
            public void a(View view2) {
                settingFragment.viewClick(view2);
            }
        });
    }
}
