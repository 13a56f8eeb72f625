package com.pr.ship.atwo.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.pr.ship.atwo.R;
import com.pr.ship.atwo.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            EditText editText = findViewById(R.id.et_feedback);
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this, "感谢您的反馈！", Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
