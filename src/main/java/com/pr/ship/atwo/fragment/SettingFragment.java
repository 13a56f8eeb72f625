/*
 * Shows the settings screen: a banner ad, a top bar title and rows that open the service
 * agreement, the privacy policy and the feedback screen. A further row toggles personalized ads.
 * Its icon mirrors PersonalizedAdConfig, and the row is shown only when a string resource matches
 * one of three names. Fields are filled by SettingFragment_ViewBinding, which routes clicks on all
 * four rows to viewClick.
 */
package com.pr.ship.atwo.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.pr.ship.atwo.R;
import com.pr.ship.atwo.activity.FeedbackActivity;
import com.pr.ship.atwo.activity.PrivacyActivity;
import com.pr.ship.atwo.ad.AdFragment;
import com.pr.ship.atwo.ad.PersonalizedAdConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment extends AdFragment {

    /**
     * Bound by SettingFragment_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;

    @Override
    protected int getLayoutId() {
        return 2131427393;
    }

    @Override
    protected void initViews() {
        showBannerAd(fl);

        topBar.setTitle("我的");

        // The icon pair used here must match the two used in viewClick, or the icon will not
        // reflect the stored setting.
        qib_user_notice.setImageResource(PersonalizedAdConfig.isPersonalizedEnabled() ? 2131492913 : 2131492912);
        // the personalization switch is only shown for some channels
        qib_user_notice.setVisibility("vivo".equals(getString(2131689508)) ||
                "xiaomi".equals(getString(2131689508)) ||
                "baidu".equals(getString(2131689508)) ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.qib_service, R.id.qib_user_notice, R.id.qib_tool, R.id.qib_private})
    public void viewClick(View view) {
        // Agreement type 1 is shown for qib_service and type 0 for qib_private.
        switch (view.getId()) {
            case R.id.qib_service:
                PrivacyActivity.showAgreement(getContext(), 1);
                break;
            case R.id.qib_private:
                PrivacyActivity.showAgreement(getContext(), 0);
                break;
            case R.id.qib_tool:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.qib_user_notice:
                // Flips the stored setting and swaps the icon to the one initViews uses for the
                // new state, with a toast naming the outcome.
                if (PersonalizedAdConfig.isPersonalizedEnabled()) {
                    qib_user_notice.setImageResource(2131492912);
                    PersonalizedAdConfig.setPersonalizedEnabled(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(2131492913);
                    PersonalizedAdConfig.setPersonalizedEnabled(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
