/*
 * Lets the user write a long-form review of an article and post it. Submit requires at least 200
 * characters. doRelease then fetches a sensitive-word list from the "sensitive" endpoint and
 * rejects text that contains any entry. Otherwise it posts the text under key "comment" to
 * "articleList/<aid>" with a signature. Both requests go through BaseTask with nested
 * ResponseListener callbacks, so the post starts only after the word-list check has passed, and
 * the screen closes when the server returns status 0.
 */
package com.drarolin.wyh.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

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

public class ArticleEditActivity extends BaseActivity {
    private static final String TAG="ArticleEditActivity";
    private EditText et_content;
    private String id;
    /**
     * MD5 of "articleList/<aid>", passed through MD5Util.sing to sign the post path.
     */
    private String sing_release;
    /**
     * Filled by doRelease from the server's word list; each submit appends to it without clearing,
     * so repeated attempts add copies, which does not change the result of the contains check.
     */
    private List<String> slist=new ArrayList<>();
    /**
     * Snapshot of the editor text taken when doRelease starts; the callbacks check and post this
     * value, not later edits.
     */
    private String content;
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_article_edit);
        findViewById(R.id.iv_articleedit_back).setOnClickListener(this);
        findViewById(R.id.tv_article_release).setOnClickListener(this);
        et_content = findViewById(R.id.et_indtoduction_articleedit);
        id = getIntent().getStringExtra("aid");
        LogUtils.d(TAG,"111111initView: id"+id);
        sing_release= MD5Util.md5s("articleList/"+id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_articleedit_back:
                finish();
                break;
            case R.id.tv_article_release:
                // Length is counted in Java chars: 199 shows the toast and stops, 200 or more goes
                // on to doRelease.
                if (et_content.getText().length() <200) {
                    ToastMgr.builder.display("评文不能少于200");
                    return;
                } else
                    doRelease();
                    break;
        }
    }
     /*
        发布评文


     */
    private void doRelease() {
        String sign=MD5Util.md5s("sensitive");
        content=et_content.getText().toString();
        new BaseTask(this,"sensitive"+MD5Util.sing(sign),"get").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess: dorelease"+t);
                // A null body, and the empty onFail handlers, leave the user with no message and
                // nothing posted.
                if (t != null) {
                    Sensitive sensitive = JSONUtils.parseJSON(t, Sensitive.class);
                    // The list is used only when status is 0 and data is present; any other
                    // response ends the attempt silently.
                    if (sensitive.getStatus()==0&&sensitive.getData() != null) {
                        slist.addAll(sensitive.getData().getList());
                        Log.d(TAG, "111111111slist: " + slist);
                        for (int i = 0; i <slist.size() ; i++) {
                            // Matching is by substring, so a listed word "ab" blocks "xaby"; the
                            // first match shows a toast and returns before the post is built.
                            if(content.contains(slist.get(i))){
                                ToastMgr.builder.display("包含敏感字");
                                return;
                            }
                        }
                        LogUtils.d(TAG, "11111doRelease: " + content);
                        Map<String, String>map=new HashMap<>();
                        map.put("key","comment");
                        map.put("value",content);
                        // For aid "5" the path is "articleList/5" followed by MD5Util.sing applied
                        // to the MD5 of "articleList/5".
                        new BaseTask(ArticleEditActivity.this, "articleList/"+id+MD5Util.sing(sing_release), map, "post").handleResponse(new ResponseListener() {
                            @Override
                            public void onSuccess(String t) {
                                LogUtils.d(TAG,"11111onSuccess:url "+"articleList/"+id+MD5Util.sing(sing_release));
                                LogUtils.d(TAG,"11111发布评论"+t);
                                if(t!=null){
                                    CommentRelease cRelease = JSONUtils.parseJSON(t, CommentRelease.class);
                                    // Status 0 shows the server message and closes the screen; any
                                    // other status shows the message and keeps the text for
                                    // another try.
                                    if(cRelease.getStatus()==0){
                                        ToastMgr.builder.display(cRelease.getMsg());
                                        finish();
                                    }else {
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

            @Override
            public void onFail() {

            }
        });
    }
}
