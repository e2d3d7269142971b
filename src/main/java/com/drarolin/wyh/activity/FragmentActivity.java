/*
 * Hosts one fragment container whose content is chosen by the string extra "num" from the starting
 * intent. showFragment opens a single transaction, hideFragment hides any SetFragment already
 * found by its tag, and case 0 then shows that fragment again or adds a new one under the same
 * tag; other numbers leave it hidden. Everything is applied by one commit at the end.
 */
package com.drarolin.wyh.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.drarolin.wyh.R;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.fragment.SetFragment;

public class FragmentActivity extends BaseActivity {

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private SetFragment setFragment;
    private static final String setFragmentTag = "SetFragment";
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_fragment);
        mFragmentManager = getSupportFragmentManager();
        // A missing or non-numeric extra makes Integer.parseInt throw NumberFormatException here.
        int num = Integer.parseInt(getIntent().getStringExtra("num"));
        Log.d("Fragmentactivity","1111"+num);
        showFragment(num);

    }


    /**
     * 隐藏所有Fragment
     */
    public void hideFragment(FragmentTransaction fragmentTransaction) {
        // The tag lookup also refreshes the setFragment field, which showFragment then uses to
        // decide between show and add.
        setFragment=(SetFragment)mFragmentManager.findFragmentByTag(setFragmentTag);
        if(setFragment != null) {
            fragmentTransaction.hide(setFragment);

        }

    }

    /**
     * 显示Fragment
     */
    public void showFragment(int num) {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        hideFragment(mFragmentTransaction);
        switch (num) {
            case 0:
                Log.d("Fragmentactivity","22222"+num);

                // Hide and show in the same transaction leave it visible, and reusing the tag
                // keeps a second SetFragment from being added.
                if (setFragment != null) {
                    mFragmentTransaction.show(setFragment);
                } else {
                    setFragment = new SetFragment();
                    mFragmentTransaction.add(R.id.rl_fragment_container, setFragment, setFragmentTag);
                }

                break;
            default:
                break;
        }
        // One commit applies the hide, show or add steps together.
        mFragmentTransaction.commit();
    }
}
