package com.pr.ship.atwo.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pr.ship.atwo.R;
import com.pr.ship.atwo.base.BaseActivity;

/**
 * Shows the user agreement (type 1) or the privacy policy (type 0).
 */
public class PrivacyActivity extends BaseActivity {

    public static void showAgreement(Context context, int type) {
        context.startActivity(new Intent(context, PrivacyActivity.class).putExtra("type", type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initViews() {
        boolean agreement = getIntent().getIntExtra("type", 0) == 1;
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(agreement ? R.string.user_agreement_title : R.string.privacy_policy_title);
        ((TextView) findViewById(R.id.tv_content)).setText(agreement ? R.string.user_agreement_text : R.string.privacy_policy_text);
    }
}
