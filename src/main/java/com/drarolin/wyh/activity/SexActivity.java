/*
 * Shows a two-choice sex picker, marks the stored choice on open, and on a tap marks the new
 * choice at once and posts it through BaseTask. The preference stored under "sex" is the shared
 * state: initView and onFail read it, and onSuccess writes it. The request path is built from
 * sign, which initData computes.
 */
package com.drarolin.wyh.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class SexActivity extends BaseActivity {

    private ImageView iv_back;
    private ImageView iv_man;
    private ImageView iv_woman;
    private RelativeLayout rl_man;
    private RelativeLayout rl_woman;
    /**
     * Hash of "user" set in initData; changSex reads it for every request.
     */
    private String sign;
    private static final String TAG = "SexActivity";


    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_sex);
        iv_back = findViewById(R.id.iv_sex_back);
        iv_man = findViewById(R.id.iv_sex_man);
        iv_woman = findViewById(R.id.iv_sex_woman);
        rl_man = findViewById(R.id.rl_sex_man);
        rl_woman = findViewById(R.id.rl_sex_woman);
        iv_back.setOnClickListener(this);
        rl_man.setOnClickListener(this);
        rl_woman.setOnClickListener(this);
        // SPUtils.get falls back to "sex" when nothing is stored, which is not "0", so a first run
        // shows the woman row as selected; the other mark is GONE until its row is tapped.
        if (SPUtils.get(MyApplication.context, "sex", "sex").toString().equals("0")) {
            iv_man.setBackgroundResource(R.drawable.selected);
            iv_woman.setVisibility(View.GONE);
        } else {
            iv_woman.setBackgroundResource(R.drawable.selected);
            iv_man.setVisibility(View.GONE);
        }


    }

    @Override
    public void initData() {
        super.initData();
        sign = MD5Util.md5s("user");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_sex_back:
                finish();
                break;

            case R.id.rl_sex_man:
                // The check moves before the server answers. If the request fails, the mark goes
                // back to the stored value.
                iv_man.setBackgroundResource(R.drawable.selected);
                iv_woman.setVisibility(View.INVISIBLE);
                iv_man.setVisibility(View.VISIBLE);
                changSex("0");
                break;

            case R.id.rl_sex_woman:
                iv_woman.setBackgroundResource(R.drawable.selected);
                iv_woman.setVisibility(View.VISIBLE);
                iv_man.setVisibility(View.INVISIBLE);
                changSex("1");
                break;

        }
    }

    /**
     * The preference is updated only in onSuccess with a non-null body, so a failed request leaves
     * the old choice stored.
     */
    private void changSex(final String sex) {
        Map<String, String> map = new HashMap<>();
        map.put("sex", sex);
        // The path is "user" followed by MD5Util.sing of the cached sign, sent as a post with
        // "sex" as the only field.
        new BaseTask(this, "user" + MD5Util.sing(sign), map, "post").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "1111111onSuccess: " +t);
                if (t != null) {
                    SPUtils.put(MyApplication.context, "sex", sex);
                    LogUtils.d(TAG, "onSuccess:sex " + SPUtils.get(MyApplication.context, "sex", ""));
                }
            }

            @Override
            public void onFail() {
                Log.d(TAG, "1111111onFail: ");
                // Uses the same "sex" fallback as initView; e.g. stored "0" and a failed tap on
                // woman makes the man mark visible again.
                boolean man = SPUtils.get(MyApplication.context, "sex", "sex").toString().equals("0");
                iv_man.setVisibility(man ? View.VISIBLE : View.INVISIBLE);
                iv_woman.setVisibility(man ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }
}
