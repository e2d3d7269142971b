/*
 * onCreateView takes the root view from the subclass's getview, then calls initview and initdata
 * in that order; inflater and container are ignored, so subclasses inflate their own view.
 */
package com.drarolin.wyh.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getview();
        initview();
        initdata();

        return view;
    }
    public abstract View getview();

    protected void initview() {

    }

    protected void initdata() {

    }
}
