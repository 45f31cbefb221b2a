/*
 * Shows the first-run guide. When the start button is tapped, it records in the first_pref
 * preferences that the guide has been seen, then opens MainActivity and closes itself.
 */
package com.seltenix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.seltenix.base.BaseApplication;

/**
 * 首次运行的引导页：点击“立即体验”后记下已引导过，进入主界面
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        BaseApplication.instance.addActivity(this);
        findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is stored before MainActivity starts;
                // finish keeps the guide out of the back stack.
                SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
                editor.putBoolean("isFirstIn", false);
                editor.commit();
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
