/*
 * Edits the user's introduction text. initData fills the editor from the stored "content"
 * preference and puts the cursor at the end, a watcher shows the current length against 500, and
 * the save action posts the text. When the response carries data, the returned content overwrites
 * the stored preference, a toast confirms and the screen closes, so the next opening shows the
 * server's version rather than the typed text.
 */
package com.drarolin.wyh.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.Toast_Log.ToastMgr;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.Login;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.JSONUtils;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class IntroductionActivity extends BaseActivity {

    private static final String TAG = "IntroductionActivity";
    private TextView tv_save,tv_num;
    private ImageView  iv_back;
    private EditText et_introduction;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_introduction);
        tv_save= findViewById(R.id.tv_introduction_save);
        tv_num= findViewById(R.id.tv_introduction_num);
        tv_save.setOnClickListener(this);
        findViewById(R.id.iv_introduction_back).setOnClickListener(this);
        et_introduction= findViewById(R.id.et_indtoduction);
        et_introduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Counts the full current text, e.g. 12 characters show "12/500"; nothing here
               // stops input past 500.
               tv_num.setText(s.length()+"/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        //显示简介
        et_introduction.setText(SPUtils.get(MyApplication.context,"content","").toString());
        String str= String.valueOf(et_introduction.getText());
        // Cursor goes after the last character, e.g. a 20-character text gives selection 20.
        et_introduction.setSelection(str.length());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.iv_introduction_back:
                finish();
                break;
            case R.id.tv_introduction_save:
                saveIntroduction();
                break;
        }
    }

    private void saveIntroduction() {
        // The sign is computed on every save rather than once in initData.
        String sign= MD5Util.md5s("user");
        String content = et_introduction.getText().toString();
        Map<String,String> param = new HashMap<>();
            param.put("content", content);
        // Path is "user" followed by MD5Util.sing(sign), posted with only the content field.
        new BaseTask(this,"user"+MD5Util.sing(sign),param,"post").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(TAG,"1111onSuccess:introduction "+response);
                if (response!=null){
                    Login loginBean = JSONUtils.parseJSON(response,Login.class);
                    // Only the presence of data is checked, not the status; a response without
                    // data leaves the screen open with no message.
                    if (loginBean.getData()!=null){
                        // The stored value comes from the response, not from the editor.
                        SPUtils.put(MyApplication.context,"content",loginBean.getData().getContent().toString());
                        ToastMgr.builder.display("保存成功");
                        // Outer instance reference is needed because this code runs inside the
                        // anonymous listener.
                        IntroductionActivity.this.finish();
                    }
                }
            }
            @Override
            public void onFail() {
            }
        });
    }
}
