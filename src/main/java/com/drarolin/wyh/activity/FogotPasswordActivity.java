/*
 * Resets a forgotten password in two network steps: getCode sends the phone number to request a
 * verification code and starts a countdown on the get-code button when the server accepts it, and
 * changePassword posts the phone, code and new password only when both password fields match. One
 * textWatcher is shared by all four inputs and enables the commit button only while every length
 * rule holds. The sign strings used to build both request paths are filled in initData and read
 * when each request is built.
 */
package com.drarolin.wyh.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.Toast_Log.ToastMgr;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.model.AuthCode;
import com.drarolin.wyh.model.FogotPassword;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.JSONUtils;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.MyUtils;
import com.drarolin.wyh.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class FogotPasswordActivity extends BaseActivity{

    private static final String TAG = "FogotPasswordActivity";
    private Button bt_commit,bt_getcode;
    private EditText et_mobile,et_code,et_password,et_surepw;
/**
 * MD5Util.md5s results for the two request names, computed once in initData and reused in every
 * request path built below.
 */
private String sign_fogot,sign_getcode;
    /**
     * Set by getCode from the mobile field; changePassword reads the field into its own local
     * variable instead.
     */
    private String tel;
    private String again_pw;
    private String pw;
    private String code;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_fogot_password);
        findViewById(R.id.iv_forgotpassword_back).setOnClickListener(this);
        bt_commit= findViewById(R.id.bt_fogot_commit);
        bt_commit.setOnClickListener(this);
        bt_getcode= findViewById(R.id.bt_fogot_getcode);
        bt_getcode.setOnClickListener(this);
        findViewById(R.id.bt_fogot_getcode).setOnClickListener(this);
        et_mobile= findViewById(R.id.et_fogot_telphon);
        et_code= findViewById(R.id.et_fogot_code);
        et_password= findViewById(R.id.et_fogot_setpw);
        et_surepw= findViewById(R.id.et_fogot_surepw);
        // The same watcher is attached to all four fields, so an edit in any one of them re-checks
        // the whole form.
        et_mobile.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);
        et_surepw.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        super.initData();
        // Computed here rather than per click, so repeated requests reuse the same values.
        sign_fogot= MD5Util.md5s("repwd");
        sign_getcode= MD5Util.md5s("getCode");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatch by view id; ids other than these three do nothing here after super.onClick.
        switch (v.getId()) {
            case R.id.iv_forgotpassword_back:
                finish();
                break;
            case R.id.bt_fogot_getcode:
                getCode();
                break;
            case R.id.bt_fogot_commit:
                changePassword();
                break;
        }
    }

    //忘记密码
    private void changePassword() {
        //读取输入的手机号、验证码和两次密码
        String tel = et_mobile.getText().toString();
        // All four values are read at click time, so they match whatever the watcher last
        // validated.
        String code = et_code.getText().toString();
        String pword = et_password.getText().toString();
        String surePassword = et_surepw.getText().toString();

        // The map is built before the password check and is simply dropped when the passwords
        // differ.
        Map<String,String> param = new HashMap<>();
            param.put("mobile", tel);
            param.put("password",pword);
            param.put("code",code);

        //校验两次密码是否一致
        if (!pword.equals(surePassword)){
            // Only exact string equality passes; "abc123" and "abc123 " differ, so no request is
            // sent.
            ToastMgr.builder.display("两次密码输入不一致");
        }else{
            // The request path is "repwd" followed by MD5Util.sing(sign_fogot), posted with
            // mobile, password and code.
            new BaseTask(this,"repwd"+MD5Util.sing(sign_fogot),param,"post").handleResponse(new ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    Log.d(TAG, "111111onSuccess:tttt " + response);
                    // A null response is ignored with no message to the user.
                    if (response != null) {
                        FogotPassword fogot = JSONUtils.parseJSON(response, FogotPassword.class);
                        // Status 0 closes this screen and returns to the previous one; any other
                        // status shows the server's msg text.
                        if (fogot.getStatus() == 0) {
                            finish();
                        }else {
                            ToastMgr.builder.display(fogot.getMsg());
                        }
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    //发送验证码
    public void getCode() {
        // Stored in the tel field rather than a local.
        tel = et_mobile.getText().toString();
        // Empty input is rejected first, then MyUtils.isMobileNO checks the format; only a number
        // passing both is sent.
        if(tel.equals("")){
            ToastMgr.builder.display("手机号为空");
        }else {
            Map<String,String> param = new HashMap<>();
            param.put("mobile", tel);
            param.put("type","0");
            if (MyUtils.isMobileNO(tel)) {
                // Path is "getCode" followed by MD5Util.sing(sign_getcode), posted with mobile and
                // type "0".
                new BaseTask(this,"getCode"+MD5Util.sing(sign_getcode),param,"post").handleResponse(new ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d(TAG, "1111111111111ogetcode " + response);
                        if (response != null) {
                            AuthCode authCode = JSONUtils.parseJSON(response,AuthCode.class);
                            // On status 0 a TimeUtils countdown runs on the get-code button, given
                            // the button's label text; any other status shows the server's msg.
                            if (authCode.getStatus()==0){
                                //获取验证码成功，执行倒计时
                                new TimeUtils(bt_getcode,"获取验证码").RunTimer();
                            }else {
                                ToastMgr.builder.display(authCode.getMsg());
                            }
                        }
                        // Logged after the status handling, including when the response is null.
                        LogUtils.d(TAG,"1111t"+response);
                    }

                    @Override
                    public void onFail() {
                        LogUtils.d(TAG,"1111failfail");
                    }
                });
            }else {
                ToastMgr.builder.display("手机格式不正确");
            }
        }
    }

    //文本改变监听
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mobile must be exactly 11 characters, code exactly 6, and both passwords at least 6;
            // e.g. an 11-character mobile, code "123456" and two 6-character passwords enable the
            // button, and deleting one code digit (length 5) disables it again.
            if(et_mobile.length()==11&&et_password.length()>=6&&et_surepw.length()>=6&&et_code.length()==6){
                bt_commit.setEnabled(true);
                // The background swap keeps the button's look in step with its enabled state.
                bt_commit.setBackgroundResource(R.drawable.bt_login_shape);
            }else {
                bt_commit.setEnabled(false);
                bt_commit.setBackgroundResource(R.drawable.bt_register_shape);
            }
        }
    };

}
