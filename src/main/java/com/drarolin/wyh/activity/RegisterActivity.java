/*
 * Registration screen that collects a phone number, pen name, password and SMS code. One
 * TextWatcher on all four fields enables the register button only while the phone has 11
 * characters and the other three fields are non-empty. initData reads stored values and computes
 * MD5 signatures of the method names "getCode" and "register"; each request path is the method
 * name followed by MD5Util.sing of its signature. getcode checks the phone format and asks for a
 * code, starting a countdown on the button when the request succeeds. goRegister checks the pen
 * name width and password length, posts the form and, on status 0, opens LoginActivity and closes
 * this screen.
 */
package com.drarolin.wyh.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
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
import com.drarolin.wyh.model.Register;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.SPUtils;
import com.drarolin.wyh.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
    private static final String TAG = "RegisterActivity";
    private EditText et_tel;
    private EditText et_userName;
    private EditText et_password;
    private Button bt_register;
    private Button bt_getCode;
    private EditText et_code;
    /**
     * Read from the phone field anew by both getcode and goRegister, so it always holds the latest
     * text.
     */
    private String tel;
    /**
     * Computed once in initData; the request paths in getcode and goRegister are built from them.
     */
    private String sign_code;
    private String sign_register;
    private String token;
    private String appid;

    /**
     * Shared by all four fields, so an edit in any one re-checks all of them together.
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
            // Only the length of the phone is checked here; its format is validated by isMobileNO
            // in getcode, not before registering.
            if (et_tel.length() == 11 &&
                    et_password.length() > 0 &&
                    et_code.length() > 0 &&
                    et_userName.length() > 0
                    ) {
                bt_register.setEnabled(true);
                bt_register.setBackgroundResource(R.drawable.bt_login_shape);
            } else {
                bt_register.setEnabled(false);
                // A different background marks the disabled state, since setEnabled alone does not
                // change the drawable shown.
                bt_register.setBackgroundResource(R.drawable.bt_register_shape);
            }
        }
    };

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_register);
        findViewById(R.id.iv_register_back).setOnClickListener(this);
        findViewById(R.id.tv_register_login).setOnClickListener(this);
        findViewById(R.id.bt_register_getcode).setOnClickListener(this);
        findViewById(R.id.bt_register_register).setOnClickListener(this);
        bt_getCode = findViewById(R.id.bt_register_getcode);
        bt_register = findViewById(R.id.bt_register_register);
        et_tel = findViewById(R.id.et_register_telphon);
        et_userName = findViewById(R.id.et_register_penname);
        et_password = findViewById(R.id.et_register_password);
        et_code = findViewById(R.id.et_register_code);
        et_tel.addTextChangedListener(textWatcher);
        et_userName.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);


    }

    @Override
    public void initData() {
        super.initData();
        // When no value is stored, the keys themselves are used as defaults, so these fields are
        // never null.
        appid = SPUtils.get(MyApplication.context, "appid", "appid").toString();
        token = SPUtils.get(MyApplication.context, "token", "token").toString();
        sign_code = MD5Util.md5s("getCode");
        sign_register = MD5Util.md5s("register");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_register_back:
                finish();
                break;
            case R.id.tv_register_login:
                startActivity(new Intent(MyApplication.context, LoginActivity.class));
                finish();
                break;
            case R.id.bt_register_getcode:
                getcode();
                break;
            case R.id.bt_register_register:
                goRegister();
                break;
            default:
                break;
        }
    }

    /**
     * Validates in order: pen name width of 4 to 16 units as counted by getChar, then a password
     * of at least 6 characters; only the first failed rule is shown. For example, "ab中" counts
     * 1+1+2 = 4 and passes, while "abc" counts 3 and is rejected.
     */
    private void goRegister() {
        tel = et_tel.getText().toString();
        String code = et_code.getText().toString();
        String userName = et_userName.getText().toString();
        String password = et_password.getText().toString();

        if (RegisterActivity.this.getChar(userName) < 4) {
            ToastMgr.builder.display("昵称少于4个字符");
        } else if (RegisterActivity.this.getChar(userName) > 16) {
            ToastMgr.builder.display("昵称大于16个字符");
        } else if (et_password.length() < 6) {
            ToastMgr.builder.display("密码长度不能小于6位");
        } else {
            // Form keys sent to the "register" endpoint; the SMS code is sent as typed.
            Map<String, String> map = new HashMap<>();
            map.put("mobile", tel);
            map.put("username", userName);
            map.put("password", password);
            map.put("code", code);

            new BaseTask(RegisterActivity.this, "register" + MD5Util.sing(sign_register), map, "post").handleResponse(new ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.d(TAG, "1111registert" + response);
                    Gson gson = new Gson();
                    Register register = gson.fromJson(response, Register.class);
                    // Status 0 means success; on any other status the server message is shown and
                    // the user stays on the form.
                    if (register.getStatus() == 0) {
                        ToastMgr.builder.display(register.getMsg());
                        startActivity(new Intent(MyApplication.context, LoginActivity.class));
                        ToastMgr.builder.display(register.getMsg());
                        finish();
                    } else {
                        ToastMgr.builder.display(register.getMsg());
                    }

                }

                @Override
                public void onFail() {
                    LogUtils.d(TAG, "1111registert失敗");

                }
            });

        }

    }


    /**
     * The phone must be non-empty and match isMobileNO before a code is requested; "type" is sent
     * as "0".
     */
    private void getcode() {
        tel = et_tel.getText().toString();
        LogUtils.d(TAG, "1111tel" + tel);
        LogUtils.d(TAG, "1111sign" + sign_code + "appid" + appid);

        Map<String, String> map = new HashMap<>();
        map.put("mobile", tel);
        map.put("type", "0");
        if (tel.equals("")) {
            ToastMgr.builder.display("手机号为空");
        } else if (isMobileNO(tel)) {
            new BaseTask(RegisterActivity.this, "getCode" + MD5Util.sing(sign_code), map, "post").handleResponse(new ResponseListener() {
                @Override
                public void onSuccess(String response) {

                    // The countdown starts only after a successful response, so a failed request
                    // leaves the button usable for a retry.
                    new TimeUtils(bt_getCode, "获取验证码").RunTimer();
                    LogUtils.d(TAG, "1111t" + response);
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

    //判断中英文字符
    public int getChar(String text) {
        // Counts display width: characters below 0x80 add 1 and all others add 2, e.g. "Tom王"
        // gives 3+2 = 5. Null or empty text returns 0. It counts UTF-16 chars, so a character
        // stored as a surrogate pair counts 4.
        int count = 0;

        if (TextUtils.isEmpty(text)) {
            return count;
        }
        for (int i = 0; i < text.length(); i++) {
            char symbol = text.charAt(i);

            if ((symbol < 0x0080)) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }
        return count;
    }

    //手机号验证
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false; matches needs the whole string to fit, so
        // "+8613812345678" or a number with spaces is rejected.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }
}
