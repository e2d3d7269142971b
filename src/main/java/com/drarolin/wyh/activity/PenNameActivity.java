/*
 * Lets the user type a new pen name and save it to the server. A TextWatcher shows the clear icon
 * whenever there is text and switches the save button's style and clickability at the 4-character
 * mark. Saving posts the name; on a status 0 reply the returned user fields are copied into
 * SPUtils and MainActivity is opened with num "4" to land on the user tab. The sign computed in
 * initData is used to build the request path on every save.
 */
package com.drarolin.wyh.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.SetUserInfo;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.JSONUtils;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class PenNameActivity extends BaseActivity {

    private static final String TAG = "PenNameActivity";
    private EditText et_penname;
    private ImageView iv_cancel;
    private Button bt_save;
    private String penName;
    /**
     * md5 of "user", passed through MD5Util.sing to form the endpoint path in savePenName.
     */
    private String sign;
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_pen_name);
        et_penname = findViewById(R.id.et_penname);
        iv_cancel = findViewById(R.id.iv_penname_cancel);
        bt_save = findViewById(R.id.bt_penname_save);
        findViewById(R.id.iv_back_penname).setOnClickListener(this);
        bt_save.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        et_penname.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        super.initData();
        sign = MD5Util.md5s("user");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            /**
             * 点击：返回
             */
            case R.id.iv_back_penname:
                finish();
                break;
            /**
             * 点击：取消输入
             */
            case R.id.iv_penname_cancel:
                // Clearing the text fires afterTextChanged, which hides this icon and makes the
                // save button unclickable again.
                et_penname.setText(null);
                break;
            /**
             * 点击：保存
             */
            case R.id.bt_penname_save:
                savePenName();
                break;
        }
    }

    private void savePenName() {

        // Sent exactly as typed, without trimming.
        penName = et_penname.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("username", penName);
        new BaseTask(this, "user" + MD5Util.sing(sign), map, "post").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String t) {
                LogUtils.d(TAG, "11111111onSuccess: " + t);
                // Only a non-null body is parsed, and only status 0 updates storage and navigates;
                // any other status is ignored without feedback.
                if (t != null) {
                    SetUserInfo userInfo = JSONUtils.parseJSON(t, SetUserInfo.class);
                    if (userInfo.getStatus() == 0) {
                        // The empty-string concatenation turns img into a String whatever type
                        // getImg returns; the numeric fields are converted with String.valueOf for
                        // the same reason.
                        SPUtils.put(MyApplication.context, "img", ""+ userInfo.getData().getImg());
                        SPUtils.put(MyApplication.context, "sex", String.valueOf(userInfo.getData().getSex()));
                        SPUtils.put(MyApplication.context, "mobile", userInfo.getData().getMobile());
                        SPUtils.put(MyApplication.context, "level", String.valueOf(userInfo.getData().getLevel()));
                        SPUtils.put(MyApplication.context, "username", userInfo.getData().getUsername());
                        SPUtils.put(MyApplication.context, "diss", String.valueOf(userInfo.getData().getDiss()));
                        SPUtils.put(MyApplication.context, "comm", String.valueOf(userInfo.getData().getComm()));
                        SPUtils.put(MyApplication.context, "pra", String.valueOf(userInfo.getData().getPra()));
                        // MainActivity.initView reads "num" and checks its user tab on "4"; this
                        // activity does not call finish here.
                        Intent intent = new Intent(PenNameActivity.this, MainActivity.class);
                        intent.putExtra("num","4");
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 监听内容是否输入至少4个字符，来改变保存按钮样式
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // With 0 characters the icon is hidden and save is disabled. With 1 to 3 the icon
            // shows but save stays disabled with the register style. At 4 or more, for example
            // "abcd", save becomes clickable with the login style.
            if (et_penname.getText().length() > 0) {
                iv_cancel.setVisibility(View.VISIBLE);
                if (et_penname.getText().length() >= 4) {
                    bt_save.setBackgroundResource(R.drawable.bt_login_shape);
                    bt_save.setClickable(true);
                }else {
                    bt_save.setClickable(false);
                    bt_save.setBackgroundResource(R.drawable.bt_register_shape);
                }
            } else {
                iv_cancel.setVisibility(View.GONE);
                bt_save.setClickable(false);
                bt_save.setBackgroundResource(R.drawable.bt_register_shape);
            }
        }
    };
}
