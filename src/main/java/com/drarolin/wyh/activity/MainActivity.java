/*
 * Hosts four tab fragments in one container and switches between them from a RadioGroup. Each
 * check change maps the button id to an index, and showFragment hides every tagged fragment before
 * showing or lazily adding the chosen one in a single transaction. initView picks the starting tab
 * from the "num" extra, and initData posts any stored push registration id, clearing it once a
 * non-null reply arrives. The activity also observes ClassEvent until onDestroy and keeps the
 * latest value in id. Back is intercepted so the home fragment's web history is walked first, and
 * then a second press within two seconds finishes.
 */
package com.drarolin.wyh.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.base.BaseFragment;
import com.drarolin.wyh.fragment.ChannelFragment;
import com.drarolin.wyh.fragment.HomeFragment;
import com.drarolin.wyh.fragment.UserFragment;
import com.drarolin.wyh.fragment.WangShouYuFragment;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.ClassEvent;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.SPUtils;
import com.drarolin.wyh.utils.Web_Jump;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, Observer {

    private static final String TAG = "MainActivity";
    /**
     * Set in initView; hideFragment uses it to look up each fragment by tag.
     */
    private FragmentManager mfraManager;
    /**
     * A fresh transaction is begun and committed in every showFragment call; it is not reused
     * across calls.
     */
    private FragmentTransaction mFraTransaction;
    /**
     * These tags are the only link between the fields and the fragments the manager holds, so the
     * add calls and the findFragmentByTag calls must use the same four strings.
     */
    private static final String homeFragmentTag = "HomeFragment";
    private static final String channelFragmentTag = "ChannelFragment";
    private static final String userFragmentTag = "UserFragment";
    private static final String wangFragmentTag = "WangShouYuFragment";
    /**
     * Reassigned from the manager on every hideFragment call, so each field reflects whatever is
     * currently registered under its tag, or null.
     */
    private HomeFragment mHomeFragment;
    public ChannelFragment mChannelFragment;
    private UserFragment mUserFragment;
    private WangShouYuFragment mWangShouYuFragment;
    private RadioGroup rg_main;
    public RadioButton rb_home, rb_user, rb_channel, rb_wang;
    private BaseFragment baseFragment;
    private Intent intent;
    /**
     * Last value delivered through update, in string form; null until the first notification.
     */
    public String id = null;
    /**
     * Time in milliseconds of the last Back press that showed the exit toast. Starting at 0 makes
     * the first press always fall outside the 2000 ms window.
     */
    private long exitTime = 0;


    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_main);

        // Paired with deleteObserver in onDestroy, so the shared ClassEvent stops notifying this
        // activity once it is destroyed.
        ClassEvent.getClassEvent().addObserver(this);
        mfraManager = getSupportFragmentManager();
        rg_main = findViewById(R.id.rg_main);
        rb_home = findViewById(R.id.rb_main_home);
        rb_wang = findViewById(R.id.rb_main_wangshouyu);
        rb_user = findViewById(R.id.rb_main_user);
        rb_channel = findViewById(R.id.rb_main_channel);
        // Must be set before the setChecked calls below, because checking a button fires
        // onCheckedChanged, which is what adds the first fragment.
        rg_main.setOnCheckedChangeListener(this);
        intent = getIntent();
        String num = intent.getStringExtra("num");
        LogUtils.d(TAG, "1111111inum " + num);
        // "4" opens the user tab (showFragment(2)) and null opens home. Any other non-null value
        // checks nothing, so no fragment is added until a tab is tapped.
        if (num != null) {
            if (num.equals("4")) {
                rb_user.setChecked(true);
            }
        } else {
            rb_home.setChecked(true);
        }
    }

    @Override
    public void initData() {
        super.initData();
        initJpush();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance receives a new intent, its "jump" extra goes to Web_Jump; the
        // starting-tab logic in initView is not rerun here.
        Web_Jump.Jump(intent.getStringExtra("jump"), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClassEvent.getClassEvent().deleteObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 极光推送注册先上传到服务器
     */
    private void initJpush() {
        // Runs only when a registration id is stored; the "" default makes a missing key and an
        // empty value both skip the upload.
        if (!SPUtils.get(this, "regId", "").equals("")) {

            LogUtils.d(TAG, "11111111111run:idjiguang " + SPUtils.get(this, "regId", ""));
            String push_id = SPUtils.get(this, "regId", "").toString();
            Map<String, String> map = new HashMap<>();
            map.put("push_id", push_id);
            // The request path is "driver" followed by MD5Util.sing of the md5 of "driver", and
            // push_id is sent as a POST field.
            new BaseTask(this, "driver" + MD5Util.sing(MD5Util.md5s("driver")), map, "post").handleResponse(new ResponseListener() {
                @Override
                public void onSuccess(String t) {
                    LogUtils.d(TAG, "1111111onSuccess: t" + t);
                    // Any non-null body counts as delivered and removes the stored id, so it is
                    // not sent again. On failure, or on a null body, the id stays and is retried
                    // the next time initData runs.
                    if (t != null) {
                        SPUtils.remove(MyApplication.context, "regId");
                    }
                }

                @Override
                public void onFail() {

                }
            });

        }
    }

    /**
     * 隐藏所有的Fragment
     *
     * @param fragmentTransaction
     */
    public void hideFragment(FragmentTransaction fragmentTransaction) {
        // These look-ups refresh the four fields that showFragment then checks to choose between
        // show and add.
        mHomeFragment = (HomeFragment) mfraManager.findFragmentByTag(homeFragmentTag);
        mChannelFragment = (ChannelFragment) mfraManager.findFragmentByTag(channelFragmentTag);
        mUserFragment = (UserFragment) mfraManager.findFragmentByTag(userFragmentTag);
        mWangShouYuFragment = (WangShouYuFragment) mfraManager.findFragmentByTag(wangFragmentTag);
        // Tabs never opened yet have no fragment, so there is nothing to hide for them.
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment);
        }
        if (mChannelFragment != null) {
            fragmentTransaction.hide(mChannelFragment);
        }
        if (mUserFragment != null) {
            fragmentTransaction.hide(mUserFragment);
        }
        if (mWangShouYuFragment != null) {
            fragmentTransaction.hide(mWangShouYuFragment);
        }
    }

    public void showFragment(int index) {
        // Hiding all, then showing or adding the target, in one committed transaction leaves only
        // the chosen tab visible for indexes 0 to 3; any other index leaves all of them hidden.
        mFraTransaction = mfraManager.beginTransaction();
        hideFragment(mFraTransaction);
        switch (index) {
            // Indexes are 0 home, 1 channel, 2 user, 3 wang. On first use a new fragment is added
            // with its tag so later look-ups find it instead of creating a duplicate.
            case 0:
                if (mHomeFragment != null) {
                    mFraTransaction.show(mHomeFragment);
                } else {
                    mHomeFragment = new HomeFragment();
                    mFraTransaction.add(R.id.rl_main_container, mHomeFragment, homeFragmentTag);
                }
                break;
            case 1:
                if (mChannelFragment != null) {
                    mFraTransaction.show(mChannelFragment);
                } else {
                    mChannelFragment = new ChannelFragment();
                    mFraTransaction.add(R.id.rl_main_container, mChannelFragment, channelFragmentTag);
                }
                break;
            case 2:
                if (mUserFragment != null) {
                    mFraTransaction.show(mUserFragment);
                } else {
                    mUserFragment = new UserFragment();
                    mFraTransaction.add(R.id.rl_main_container, mUserFragment, userFragmentTag);
                }
                break;
            case 3:
                if (mWangShouYuFragment != null) {
                    mFraTransaction.show(mWangShouYuFragment);
                } else {
                    mWangShouYuFragment = new WangShouYuFragment();
                    mFraTransaction.add(R.id.rl_main_container, mWangShouYuFragment, wangFragmentTag);
                }
                break;
        }
        /**
         * 提交事务
         */
        mFraTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }


    /**
     * RadioGroup选中改变
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The button order differs from the index order: for example, rb_main_wangshouyu calls
        // showFragment(3) and rb_main_channel calls showFragment(1). Unknown ids do nothing.
        switch (checkedId) {
            case R.id.rb_main_home:
                showFragment(0);
                break;
            case R.id.rb_main_wangshouyu:
                showFragment(3);
                break;
            case R.id.rb_main_channel:
                showFragment(1);
                break;
            case R.id.rb_main_user:
                showFragment(2);
                break;
        }
    }

    /**
     * 当数据发生改变时，通知更新.
     *
     * @param observable
     * @param data
     *            发生改变后的数据
     */
    @Override
    public void update(Observable observable, Object data) {
        Log.d("1111", "update: " + data.toString());
        // Each notification overwrites the previous value.
        id = data.toString();
    }

    /**
     * 双击退出，web向前返回
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays false on the branch where the home fragment steps back in its web history; other
        // keys return the superclass result.
        boolean val = false;

        // The home fragment is consulted whichever tab is showing. If none exists yet, one is
        // created without being added to the manager, this press goes to super.onKeyDown, and
        // later presses take the else branch.
        if(mHomeFragment == null){
            mHomeFragment = new HomeFragment();
        }else{
            //当点击返回的时候，如果webview中有返回操作，执行返回操作。
            if (keyCode == KeyEvent.KEYCODE_BACK && mHomeFragment.clickBack()) {
                mHomeFragment.goBack();  //后退
                return val;
            }else {

                // Worked example: with exitTime 0, a press at 10000 ms gives 10000 > 2000, so the
                // toast shows and exitTime becomes 10000. A press at 11500 gives 1500, so finish()
                // runs. Returning true consumes the first Back so the default handling does not
                // close the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        Toast.makeText(getApplicationContext(), "再按一次退出程序",
                                Toast.LENGTH_SHORT).show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                    return true;
                }
            }

        }
        val = super.onKeyDown(keyCode, event);
        return val;

    }

}
