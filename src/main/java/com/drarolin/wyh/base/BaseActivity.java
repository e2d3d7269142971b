/*
 * Subclasses override initView to set the layout and find views, then initData to fill them.
 * onClick is empty, so any subclass can register itself as a click listener and handle only its
 * own ids.
 */
package com.drarolin.wyh.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Every screen's parent: onCreate runs initView, then initData.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initView() {

    }

    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
