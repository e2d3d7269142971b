/*
 * Signs a user in with username and password and caches the returned profile. The text watcher
 * enables the login button once both fields are non-empty; toLogin posts both values and, on
 * status 0, either stores each profile field as a string preference and closes, or opens
 * PenNameActivity when the returned username is empty. The other links open registration, closing
 * this screen, or password recovery, keeping it underneath.
 */
package com.drarolin.wyh.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.Toast_Log.ToastMgr;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.Login;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    private TextView tv_register;
    private Button bt_login;
    private EditText et_password,et_username;
    /**
     * Set once in initData and reused for every login request path.
     */
    private String sign;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_login);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        findViewById(R.id.tv_login_fogetpassword).setOnClickListener(this);
        findViewById(R.id.iv_login_back).setOnClickListener(this);
        bt_login= findViewById(R.id.bt_login_login);
        bt_login.setOnClickListener(this);
        et_password= findViewById(R.id.et_login_password);
        et_username= findViewById(R.id.et_login_telphon);
        et_username.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        super.initData();
        sign= MD5Util.md5s("login");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_login_back:
                finish();

                break;
            case R.id.tv_login_register:
                // Finishing after starting registration means back from that screen does not
                // return here.
                startActivity(new Intent(MyApplication.context,RegisterActivity.class));
                finish();
                break;
            case R.id.bt_login_login:
                toLogin();
                break;
            case R.id.tv_login_fogetpassword:
                // No finish here, so leaving the recovery screen returns to this login form.
                startActivity(new Intent(MyApplication.context,FogotPasswordActivity.class));
                break;

        }
    }

    /**
     *登录
     */
    private void toLogin() {
        String password = et_password.getText().toString();
        String userName = et_username.getText().toString();
        Map<String,String> param = new HashMap<>();
        param.put("username",userName);
        param.put("password",password);
        LogUtils.d(TAG,"11111username"+userName);
        // Path is "login" followed by MD5Util.sing(sign), posted with username and password.
        new BaseTask(this,"login"+MD5Util.sing(sign),param,"post").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(TAG,"11111loginsuccess"+response);
                LogUtils.d(TAG,"11111turllogin" + MD5Util.sing(sign));
                Gson gson = new Gson();
                if (response!=null){
                    Login loginBean = gson.fromJson(response, Login.class);
                    // Three outcomes: status 0 with a non-empty username caches the profile and
                    // closes; status 0 with an empty username opens the pen-name screen; any other
                    // status shows the server's msg.
                    if (loginBean.getStatus()== 0&&!loginBean.getData().getUsername().equals("")){
                        ToastMgr.builder.display(loginBean.getMsg());
                        // Every value is turned into a string before storing, by concatenation
                        // with "" or String.valueOf.
                        SPUtils.put(MyApplication.context,"img",""+loginBean.getData().getImg());
                        SPUtils.put(MyApplication.context,"sex", String.valueOf(loginBean.getData().getSex()));
                        SPUtils.put(MyApplication.context,"mobile",loginBean.getData().getMobile());
                        SPUtils.put(MyApplication.context,"level",String.valueOf(loginBean.getData().getLevel()));
                        SPUtils.put(MyApplication.context,"username", loginBean.getData().getUsername());
                        SPUtils.put(MyApplication.context,"diss", String.valueOf(loginBean.getData().getDiss()));
                        SPUtils.put(MyApplication.context,"comm", String.valueOf(loginBean.getData().getComm()));
                        SPUtils.put(MyApplication.context,"pra", String.valueOf(loginBean.getData().getPra()));
                        // The "content" key is the same one IntroductionActivity displays and
                        // overwrites.
                        SPUtils.put(MyApplication.context,"content", String.valueOf(loginBean.getData().getContent()));
                        finish();
                    }else if (loginBean.getStatus()== 0&&loginBean.getData().getUsername().equals("")){
                        // This screen is not finished, so it stays underneath the pen-name screen.
                        startActivity(new Intent(LoginActivity.this,PenNameActivity.class));
                    }
                    else {
                        LogUtils.d(TAG, "111111111onSuccess: login.getMsg()" + loginBean.getMsg());
                        ToastMgr.builder.display(loginBean.getMsg());
                    }

                }
            }

            @Override
            public void onFail() {
                LogUtils.d(TAG,"11111erroerro");
            }
        });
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
            // Both fields just need at least one character, e.g. "a" and "1" already enable login.
            if(et_username.length()>0&&et_password.length()>0){
                bt_login.setEnabled(true);
                bt_login.setBackgroundResource(R.drawable.bt_login_shape);
            }else {
                bt_login.setEnabled(false);
                bt_login.setBackgroundResource(R.drawable.bt_register_shape);
            }
        }
    };

}
