/*
 * Writes and posts a short comment on an article, limited to 200 characters. A watcher keeps a
 * live "n/200" counter. Submit rejects empty text, then doRelease fetches the sensitive-word list.
 * It rejects text over the limit or containing a listed word, and otherwise posts the text under
 * key "discuss" to "articleList/<aid>" with a signature. The post is nested in the word-list
 * success callback, and the screen closes when the server returns status 0.
 */
package com.drarolin.wyh.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.Toast_Log.ToastMgr;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.model.CommentRelease;
import com.drarolin.wyh.model.Sensitive;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.JSONUtils;
import com.drarolin.wyh.utils.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
    评论页面


 */
public class CommentEditActivity extends BaseActivity {


    private static final String TAG = "CommentEditActivity";
    private EditText et_content;
    String id;
    /**
     * MD5 of "articleList/<aid>", signed through MD5Util.sing on the post path.
     */
    String sing_release;
    /**
     * Cleared and refilled on each submit, so it holds only the latest server list.
     */
    private List<String> slist=new ArrayList<>();
    /**
     * Editor text captured when doRelease starts; the checks and the post use this copy.
     */
    String content;
    private TextView textView;
    String a;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_comment_edit);
        id = getIntent().getStringExtra("aid");
        sing_release = MD5Util.md5s("articleList/" + id);

        textView = findViewById(R.id.tv_no);
        init();
    }

    private void init() {
        findViewById(R.id.iv_commentedit_back).setOnClickListener(this);
        findViewById(R.id.tv_comment_release).setOnClickListener(this);
        et_content = findViewById(R.id.et_commedit_content);


        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole text after the change, so the counter shows the total length, for
                // example "35/200". This watcher does not cap input, so 215 characters show
                // "215/200".
                textView.setText(s.length()+"/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_commentedit_back:
                finish();
                break;
            case R.id.tv_comment_release:
                // Only empty text is rejected here; the 200-character limit is checked later in
                // doRelease, after the word list arrives.
                if (et_content.getText().length() == 0) {
                    ToastMgr.builder.display( "评论不能为空");
                } else
                    doRelease();
                break;
        }
    }

    private void doRelease() {
        String sign = MD5Util.md5s("sensitive");
        content = et_content.getText().toString();

        new BaseTask(this, "sensitive" + MD5Util.sing(sign), "get").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String t) {
                LogUtils.d(TAG, "onSuccess: dorelease" + t);
                if (t != null) {
                    Sensitive sensitive = JSONUtils.parseJSON(t, Sensitive.class);
                    if (sensitive.getStatus() == 0 && sensitive.getData() != null) {
                        // Clearing first keeps repeated submits from stacking copies of the list.
                        slist.clear();
                        slist.addAll(sensitive.getData().getList());

                        // Checked only after the word-list request succeeds: 201 characters shows
                        // this toast and nothing is posted. If that request fails, onFail is empty
                        // and the user sees no message.
                        if (content.length() > 200) {
                            ToastMgr.builder.display( "评论字数超过上限");
                        } else {
                            LogUtils.d(TAG, "111111111slist: " + slist);
                            for (int i = 0; i < slist.size(); i++) {
                                // Matching is by substring, so any listed word inside the text
                                // blocks it; the first match shows a toast and returns before the
                                // post.
                                if (content.contains(slist.get(i))) {
                                    ToastMgr.builder.display( "包含敏感字");
                                    return;
                                }
                            }
                            LogUtils.d(TAG, "11111doRelease: " + content);
                            Map<String, String> map = new HashMap<>();
                            // Posts to the same path that ArticleEditActivity uses, with key
                            // "discuss" where that screen sends "comment".
                            map.put("key", "discuss");
                            map.put("value", content);
                            new BaseTask(CommentEditActivity.this, "articleList/" + id + MD5Util.sing(sing_release), map, "post").handleResponse(new ResponseListener() {
                                @Override
                                public void onSuccess(String t) {
                                    LogUtils.d(TAG, "11111onSuccess:url " + "articleList/" + id + MD5Util.sing(sing_release));
                                    LogUtils.d(TAG, "11111发布评论" + t);
                                    if (t != null) {
                                        CommentRelease cRelease = JSONUtils.parseJSON(t, CommentRelease.class);
                                        // Status 0 shows the server message and closes; any other
                                        // status shows the message and keeps the text.
                                        if (cRelease.getStatus() == 0) {
                                            ToastMgr.builder.display(cRelease.getMsg());
                                            finish();
                                        } else {
                                            ToastMgr.builder.display(cRelease.getMsg());
                                        }
                                    }
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
