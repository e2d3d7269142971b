/*
 * Renders the user tab: a login prompt when no profile is stored, or a profile header filled from
 * a server fetch when one is. getview inflates the layout, and initView binds the views and routes
 * every clickable row to the single onClick. onStart runs each time the tab becomes visible. It
 * treats the "sex" preference key as the signed-in marker, requests the user record, writes its
 * fields back into shared preferences, then reads them out again to set the avatar, sex icon,
 * level badge and pen name. The unread-message badge follows the "not" preference, which onClick
 * resets when the news row is opened.
 */
package com.drarolin.wyh.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.activity.FragmentActivity;
import com.drarolin.wyh.activity.LoginActivity;
import com.drarolin.wyh.activity.MyActivity;
import com.drarolin.wyh.activity.PersonalPageActivity;
import com.drarolin.wyh.base.BaseFragment;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.UserInfo;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.JSONUtils;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.SPUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Acts as its own click listener, so one switch on the view id in onClick serves the settings
 * icon, the login button, the avatar header and all five menu rows.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    private LinearLayout ll_user;
    private TextView tv_message;
    private Button bt_login;
    private ImageView iv_set;
    private RelativeLayout rl_headpic1;
    private RelativeLayout rl_headpic2;
    private ImageView iv_headpic2;
    private ImageView iv_level;
    private TextView tv_penname;
    private ImageView iv_sex;
    private RelativeLayout rl_contribute;
    private RelativeLayout rl_article;
    private RelativeLayout rl_comments;
    private RelativeLayout rl_collection;
    private RelativeLayout rl_news;
    private static final String TAG = "UserFragment";
    /**
     * Last avatar URL handed to Glide; onStart skips the load when the URL built from preferences
     * equals it. It starts empty, so the first real URL always differs and loads.
     */
    private String img2="";

    @Override
    public View getview() {
        view = View.inflate(getActivity(), R.layout.fragment_user, null);
        // Binds the fields that onStart dereferences, so this has to have run before onStart
        // touches them.
        initView(view);
        return view;
    }

    private void initView(View view) {
        ll_user = view.findViewById(R.id.ll_user);
        ll_user.setBackgroundColor(Color.parseColor("#f5f5f5"));
        tv_message = view.findViewById(R.id.tv_user_message);
        bt_login = view.findViewById(R.id.bt_login_user);
        iv_set = view.findViewById(R.id.iv_user_set);
        rl_headpic1 = view.findViewById(R.id.rl_user_headpic1);
        rl_headpic2 = view.findViewById(R.id.rl_user_headpic2);
        iv_headpic2 = view.findViewById(R.id.iv_user_headpic2);
        iv_level = view.findViewById(R.id.iv_user_level);
        tv_penname = view.findViewById(R.id.tv_user_penname);
        iv_sex = view.findViewById(R.id.iv_user_sex);
        rl_contribute = view.findViewById(R.id.rl_user_contribute);
        rl_article = view.findViewById(R.id.rl_user_article);
        rl_comments = view.findViewById(R.id.rl_user_comments);
        rl_collection = view.findViewById(R.id.rl_user_collection);
        rl_news = view.findViewById(R.id.rl_user_news);
        rl_headpic2.setOnClickListener(this);
        iv_set.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        rl_contribute.setOnClickListener(this);
        rl_article.setOnClickListener(this);
        rl_comments.setOnClickListener(this);
        rl_collection.setOnClickListener(this);
        rl_news.setOnClickListener(this);

        // The unread badge starts hidden; onStart decides whether it becomes visible.
        tv_message.setVisibility(View.GONE);

    }

    @Override
    public void onStart() {
        super.onStart();

        ll_user.setBackgroundColor(Color.parseColor("#f5f5f5"));
        //获取信息
        LogUtils.d(TAG, "111111sex "+SPUtils.contains(MyApplication.context, "sex"));
        // Only the presence of the "sex" key is tested, not its value: present shows the avatar
        // header and refreshes the profile, absent shows the login header and sends no request.
        if (SPUtils.contains(MyApplication.context, "sex")) {
            rl_headpic2.setVisibility(View.VISIBLE);
            rl_headpic1.setVisibility(View.GONE);
            // The request path is "user" followed by MD5Util.sing applied to md5s("user"). The
            // listener runs later, possibly after the fragment has lost its activity.
            new BaseTask(getActivity(), "user" + MD5Util.sing(MD5Util.md5s("user")), "get").handleResponse(new ResponseListener() {
                @Override
                public void onSuccess(String t) {
                    Log.d(TAG, "111111getStatus:t "+t);
                    // A null body is ignored, and only a parsed status of 0 updates preferences or
                    // views; any other status leaves both as they were.
                    if(t!=null){
                        UserInfo userInfo = JSONUtils.parseJSON(t, UserInfo.class);
                        LogUtils.d(TAG, "11111getStatus: " + userInfo.getStatus());
                        if (userInfo.getStatus() == 0) {
                            // Every field is stored as a String, so the reads below can compare
                            // with equals against values such as "0" and "1".
                            SPUtils.put(MyApplication.context, "img", ""+userInfo.getData().getImg());
                            LogUtils.d(TAG, "1111getStatus.getImg() "+userInfo.getData().getImg());
                            SPUtils.put(MyApplication.context, "sex", String.valueOf(userInfo.getData().getSex()));
                            SPUtils.put(MyApplication.context, "mobile",""+  userInfo.getData().getMobile());
                            SPUtils.put(MyApplication.context, "level", String.valueOf(userInfo.getData().getLevel()));
                            SPUtils.put(MyApplication.context, "username", String.valueOf(userInfo.getData().getUsername()));
                            SPUtils.put(MyApplication.context, "diss", String.valueOf(userInfo.getData().getDiss()));
                            SPUtils.put(MyApplication.context, "comm", String.valueOf(userInfo.getData().getComm()));
                            SPUtils.put(MyApplication.context, "pra", String.valueOf(userInfo.getData().getPra()));
                            SPUtils.put(MyApplication.context, "content", String.valueOf(userInfo.getData().getContent()));
                            // the profile is kept; the views are gone if the screen was left meanwhile
                            if (getActivity() == null) {
                                return;
                            }

                            // The avatar URL is the fixed host prefix plus the stored path. An
                            // empty stored path gives exactly the bare prefix, which the branches
                            // below read as "no custom avatar".
                            String img = "http://img.host.example"+ SPUtils.get(MyApplication.context, "img", "img").toString();
                            LogUtils.d(TAG, "1111111onStart: img"+img);
                            final String sex = SPUtils.get(MyApplication.context, "sex", "sex").toString();
                            final String level = SPUtils.get(MyApplication.context, "level", "level").toString();
                            final String username = SPUtils.get(MyApplication.context, "username", "username").toString();
                            Log.d(TAG, "11111111111sex "+sex);
                            // Worked cases with an empty path: sex "0" shows the male placeholder
                            // and "1" the female one, and the separate sex icon is hidden. A
                            // non-empty path, or any other sex value, falls to the else branch.
                            if (sex.equals("0") && img.equals("http://img.host.example")) {
                                iv_sex.setVisibility(View.GONE);
                                iv_headpic2.setImageDrawable(getResources().getDrawable(R.drawable.photo_male));

                            }else if(sex.equals("1")&& img.equals("http://img.host.example")){
                                iv_sex.setVisibility(View.GONE);
                                iv_headpic2.setImageDrawable(getResources().getDrawable(R.drawable.photo_female));
                            }else {
                                // A bare prefix here (no picture, sex neither "0" nor "1") loads
                                // nothing. A real URL loads only when it differs from the one
                                // requested last time.
                                if (!img.equals("http://img.host.example")&&!img.equals(img2)) {
                                    // Glide decodes the image as a bitmap sized 380x380. The
                                    // custom target then replaces it with a circular drawable.
                                    Glide.with(getActivity()).load(img).asBitmap().override(380,380).into(new
                                                                                                                  BitmapImageViewTarget(iv_headpic2){
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            // The parent call first shows the square bitmap; the
                                            // circular drawable set next overwrites it.
                                            super.setResource(resource);
                                            RoundedBitmapDrawable circularBitmapDrawable=RoundedBitmapDrawableFactory.create(MyApplication
                                                                                                                                          .context
                                                                                                                                          .getResources(),resource);
                                            circularBitmapDrawable.setCircular(true);
                                            iv_headpic2.setImageDrawable(circularBitmapDrawable);
                                            // The sex icon is shown only once the photo arrives,
                                            // so the two appear together. Any sex value other than
                                            // "0" or "1" leaves the icon unchanged.
                                            if (sex.equals("0")) {
                                                iv_sex.setVisibility(View.VISIBLE);
                                                iv_sex.setImageDrawable(ContextCompat.getDrawable(MyApplication.context,R.drawable.male));
                                            }else if(sex.equals("1")){
                                                iv_sex.setVisibility(View.VISIBLE);
                                                iv_sex.setImageDrawable(ContextCompat.getDrawable(MyApplication.context,R.drawable.female));
                                            }
                                        }
                                    });

                                    // Recorded when the load is issued rather than when the bitmap
                                    // arrives. A later onStart with the same URL therefore skips
                                    // loading even if the first load has not completed.
                                    img2=img;
                                }
                            }
                            // "0" picks the regular badge and "1" the VIP badge. Any other value
                            // keeps whatever image iv_level already holds.
                            if(level.equals("0")&&!level.equals("")){
                                LogUtils.d(TAG, "1111111onStart:0 level:"+level);

                                iv_level.setImageResource(R.drawable.ple);
                            }
                            if(level.equals("1")&&!level.equals(""))
                            {
                                LogUtils.d(TAG, "1111111onStart: 1 level:"+level);
                                iv_level.setImageResource(R.drawable.vip_ple);
                            }
                            // An empty username leaves the pen name text as it was.
                            if (!username.equals("")) {
                                tv_penname.setText(username);
                            }
                        }
                    }

                }

                // On failure nothing changes: the avatar header stays visible with its previous or
                // layout-default contents.
                @Override
                public void onFail() {

                }
            });

        }else {
            rl_headpic2.setVisibility(View.GONE);
            rl_headpic1.setVisibility(View.VISIBLE);
        }
        //是否有未读消息
        if (SPUtils.contains(MyApplication.context, "sex")) {
            // The badge shows only when signed in and "not" holds something other than "0". The
            // stored string is displayed as-is, so "3" shows the text 3.
            LogUtils.d(TAG, "11111111not: "+SPUtils.contains(MyApplication.context,"not"));
            if (SPUtils.contains(MyApplication.context,"not")) {
                if (SPUtils.get(MyApplication.context, "not", "").equals("0")) {
                    tv_message.setVisibility(View.GONE);
                }else{
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText(SPUtils.get(MyApplication.context, "not", "").toString());
                }
            }
            else {
                tv_message.setVisibility(View.GONE);
            }
        }else {
            tv_message.setVisibility(View.GONE);
        }


    }
    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_headpic2:
                // Passes the stored username to the profile page; if the key is absent, the
                // literal default "username" is sent.
                startActivity(new Intent(MyApplication.context, PersonalPageActivity.class).putExtra
                        ("username",SPUtils.get(MyApplication.context, "username", "username").toString()));

                break;
            case R.id.iv_user_set:
                Intent intent = new Intent(MyApplication.context, FragmentActivity.class);
                // Passed as the string "0". The menu rows below pass "1" to "5" to a different
                // activity.
                intent.putExtra("num", "0");
                startActivity(intent);

                break;
            case R.id.bt_login_user:
                startActivity(new Intent(MyApplication.context, LoginActivity.class));

                break;
            case R.id.rl_user_contribute:
                // The five menu rows check the "username" key, not the "sex" key that onStart
                // uses, before opening MyActivity. Without it they send the user to login instead.
                if (SPUtils.contains(MyApplication.context, "username")) {
                    Intent intent1 = new Intent(MyApplication.context, MyActivity.class);
                    intent1.putExtra("num", "1");
                    startActivity(intent1);
                } else {
                    startActivity(new Intent(MyApplication.context, LoginActivity.class));
                }

                break;
            case R.id.rl_user_article:
                if (SPUtils.contains(MyApplication.context, "username")) {
                    Intent intent2 = new Intent(MyApplication.context, MyActivity.class);
                    intent2.putExtra("num", "2");
                    startActivity(intent2);
                } else {
                    startActivity(new Intent(MyApplication.context, LoginActivity.class));
                }


                break;
            case R.id.rl_user_comments:
                if (SPUtils.contains(MyApplication.context, "username")) {
                    Intent intent3 = new Intent(MyApplication.context, MyActivity.class);
                    intent3.putExtra("num", "3");
                    startActivity(intent3);
                } else {
                    startActivity(new Intent(MyApplication.context, LoginActivity.class));
                }

                break;
            case R.id.rl_user_collection:
                if (SPUtils.contains(MyApplication.context, "username")) {
                    Intent intent4 = new Intent(MyApplication.context, MyActivity.class);
                    intent4.putExtra("num", "4");
                    startActivity(intent4);
                } else {
                    startActivity(new Intent(MyApplication.context, LoginActivity.class));
                }

                break;
            case R.id.rl_user_news:

                if (SPUtils.contains(MyApplication.context, "username")) {
                    Intent intent5 = new Intent(MyApplication.context, MyActivity.class);
                    intent5.putExtra("num", "5");
                    startActivity(intent5);
                    // Opening messages clears the launcher icon count and stores "0" in "not", so
                    // the next onStart hides tv_message.
                    ShortcutBadger.applyCount(MyApplication.context, 0);
                    SPUtils.put(MyApplication.context, "not", "0");
                } else {
                    startActivity(new Intent(MyApplication.context, LoginActivity.class));
                }

                break;
        }
    }


}
