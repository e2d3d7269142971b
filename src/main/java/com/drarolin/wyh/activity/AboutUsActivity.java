/*
 * Shows the about screen; initView sets the layout and makes the activity the click listener for
 * the back icon and two rows. onClick lets BaseActivity handle the click first. Then the back icon
 * closes the screen, and the rows open SubmissionKonwActivity and LevelInstructionsActivity,
 * started from the application context.
 */
package com.drarolin.wyh.activity;

import android.content.Intent;
import android.view.View;

import com.drarolin.wyh.R;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.globle.MyApplication;

public class AboutUsActivity extends BaseActivity {

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.iv_aboutus_back).setOnClickListener(this);
        findViewById(R.id.rl_submission_know).setOnClickListener(this);
        findViewById(R.id.rl_level_instructions).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_aboutus_back:
                finish();
                break;
            case R.id.rl_submission_know:
                startActivity(new Intent(MyApplication.context, SubmissionKonwActivity.class));
                break;
            case R.id.rl_level_instructions:
                startActivity(new Intent(MyApplication.context, LevelInstructionsActivity.class));
                break;
        }
    }
}
