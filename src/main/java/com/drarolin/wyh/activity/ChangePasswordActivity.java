/*
 * Changes the account password using the phone number, an SMS code, the old password and the new
 * one. A single TextWatcher on all four fields enables the submit button only when every field
 * meets its length rule, and the phone field is prefilled from the stored "mobile". getCode checks
 * the number with MyUtils.isMobileNO and requests a code of type "0", starting a countdown on the
 * button once that succeeds. changePassword posts the four values to "repwd" and closes on status
 * 0. Both request signatures are read from fields that initData sets.
 */
package com.drarolin.wyh.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.Toast_Log.ToastMgr;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.Repwd;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.MyUtils;
import com.drarolin.wyh.utils.SPUtils;
import com.drarolin.wyh.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {

    private static final String TAG = "ChangePasswordActivity";
    private EditText et_tel;
    private Button bt_getcode;
    private EditText et_code;
    private EditText et_newpw;
    private EditText et_oldpw;
    private Button bt_commit;
    /**
     * MD5 of "getCode"; MD5Util.sing turns it into the signature on the code request.
     */
    private String sign;
    private String  tel;
    /**
     * MD5 of "repwd" for signing the password request; inside that request's onSuccess a local
     * Repwd of the same name hides it.
     */
    private String  repwd;
    private String code;
    private String newpw;
    private String oldpw;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_change_password);
        et_tel = findViewById(R.id.et_change_telphon);
        et_code = findViewById(R.id.et_change_code);
        et_oldpw = findViewById(R.id.et_change_oldpw);
        et_newpw = findViewById(R.id.et_change_newpw);
        et_tel.addTextChangedListener(textWatcher);

        et_code.addTextChangedListener(textWatcher);
        et_oldpw.addTextChangedListener(textWatcher);
        et_newpw.addTextChangedListener(textWatcher);

        bt_commit = findViewById(R.id.bt_change_commit);
        findViewById(R.id.iv_changepassword_back).setOnClickListener(this);
        bt_commit.setOnClickListener(this);
        bt_getcode = findViewById(R.id.bt_change_getcode);
        bt_getcode.setOnClickListener(this);
        // The watcher is already attached, so this setText triggers afterTextChanged; bt_commit is
        // looked up above because the watcher uses it. With the other fields empty, the button
        // ends up disabled. The default "" gives an empty field when no number is stored.
        et_tel.setText(SPUtils.get(MyApplication.context, "mobile", "").toString());

        String str = String.valueOf(et_tel.getText());
        // Puts the cursor at the end of the prefilled text, for example at position 11 for an
        // 11-digit number.
        et_tel.setSelection(str.length());
    }

    @Override
    public void initData() {
        super.initData();
        sign= MD5Util.md5s("getCode");
        repwd= MD5Util.md5s("repwd");

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_changepassword_back:
                finish();
                break;
            case R.id.bt_change_getcode:
                getCode();
                break;
            case R.id.bt_change_commit:
                changePassword();
                break;
        }
    }

    /*
        修改密码


     */
    private void changePassword() {
        tel = et_tel.getText().toString();
        code = et_code.getText().toString();
        newpw = et_newpw.getText().toString();
        oldpw = et_oldpw.getText().toString();
        SPUtils.get(MyApplication.context, "username", "username").toString();
        Map<String, String> map = new HashMap<>();

        map.put("mobile", tel);
        map.put("password", newpw);
        map.put("oldpwd", oldpw);
        map.put("code", code);

        // Reached only from the commit button, which the watcher enables only when the lengths are
        // valid; no other check is made here.
        new BaseTask(this, "repwd" + MD5Util.sing(repwd), map, "post").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String t) {
                LogUtils.d(TAG, "1111registert" + t);
                Gson gson=new Gson();
                Repwd repwd = gson.fromJson(t, Repwd.class);
                // Status 0 shows the server message and closes; any other status shows the message
                // and leaves the fields for correction.
                if (repwd.getStatus() == 0) {
                    ToastMgr.builder.display(repwd.getMsg());
                    finish();
                } else {
                    ToastMgr.builder.display(repwd.getMsg());

                }
            }

            @Override
            public void onFail() {
                LogUtils.d(TAG, "1111registert失敗");
            }
        });

    }

    /*
        获取验证码


     */
    private void getCode() {
        tel = et_tel.getText().toString();

        Map<String, String> map = new HashMap<>();
        map.put("mobile", tel);
        map.put("type", "0");

        // The code is requested only if isMobileNO accepts the number; otherwise only the format
        // toast is shown.
        if (MyUtils.isMobileNO(tel)) {

            new BaseTask(this, "getCode" + MD5Util.sing(sign), map, "post").handleResponse(new ResponseListener() {
                @Override
                public void onSuccess(String t) {

                    // The countdown starts only after a successful response, so a failed request
                    // leaves the button ready to press again.
                    new TimeUtils(bt_getcode, "获取验证码").RunTimer();
                    LogUtils.d(TAG, "1111t" + t);
                }

                @Override
                public void onFail() {
                    LogUtils.d(TAG, "1111failfail");
                }
            });
        } else {
            ToastMgr.builder.display("手机格式不正确");
        }

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rule: phone exactly 11 chars, code exactly 6, both passwords at least 6. For example
            // 11/6/8/6 enables the button, while a 5-character code disables it and swaps back to
            // the other background.
            if (et_tel.length() == 11 && et_code.length() == 6&&et_newpw.length()>=6&&et_oldpw.length()>=6) {
                bt_commit.setEnabled(true);
                bt_commit.setBackgroundResource(R.drawable.bt_login_shape);
            } else {
                bt_commit.setEnabled(false);
                bt_commit.setBackgroundResource(R.drawable.bt_register_shape);

            }
        }
    };

}
