package com.pr.ship.atwo.activity;

import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pr.ship.atwo.R;
import com.pr.ship.atwo.base.BaseActivity;
import com.pr.ship.atwo.fragment.HomeFragment;
import com.pr.ship.atwo.fragment.SettingFragment;

/**
 * The start: the home tab and the settings tab, switched by the two bottom tabs.
 */
public class MainActivity extends BaseActivity {

    private final Fragment homeFragment = new HomeFragment();
    private final Fragment settingFragment = new SettingFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tab_home).setOnClickListener(v -> showTab(homeFragment));
        findViewById(R.id.tab_mine).setOnClickListener(v -> showTab(settingFragment));
        showTab(homeFragment);
    }

    private void showTab(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, fragment).commit();
        ((TextView) findViewById(R.id.tab_home)).setTextColor(fragment == homeFragment ? Color.BLUE : Color.DKGRAY);
        ((TextView) findViewById(R.id.tab_mine)).setTextColor(fragment == settingFragment ? Color.BLUE : Color.DKGRAY);
    }
}
