/*
 * Routes a JSON command to a screen. Jump parses the string into a HomeModel and acts only when
 * its action is "jump". It then switches on the type to open an article, profile, ranking, search,
 * in-app web or external-link screen, or to launch another installed app. For "channelpage" it
 * checks MainActivity's channel tab. Each case reads its own model field: artid, username, id, url
 * or id1. The channel case may first bring MainActivity forward with the original string, then run
 * again from there.
 */
package com.drarolin.wyh.utils;

import android.content.Context;
import android.content.Intent;

import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.activity.App_ArticleActivity;
import com.drarolin.wyh.activity.M16laoActivity;
import com.drarolin.wyh.activity.MainActivity;
import com.drarolin.wyh.activity.PersonalPageActivity;
import com.drarolin.wyh.activity.RankingActivity;
import com.drarolin.wyh.activity.SerchActivity;
import com.drarolin.wyh.activity.WebPageActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.HomeModel;

public class Web_Jump {
    private static final String TAG = "Web_Jump";

    /**
     * Parses object as a HomeModel and opens the screen its type names; a null object, an action
     * other than "jump", or a missing or unknown type opens nothing.
     */
    public static void Jump(String object, Context context) {
        if (object != null) {
            HomeModel homeModel = JSONUtils.parseJSON(object, HomeModel.class);
            LogUtils.d(TAG, "1111111jump" + homeModel.getType());
            LogUtils.d(TAG, "1111111jump" + homeModel.getUsername());
            // The null check on the type has to come first, because switching on a null String
            // throws NullPointerException.
            if ("jump".equals(homeModel.getAction()) && homeModel.getType() != null) {
                switch (homeModel.getType()) {
                    case "detailpage":
                        //新闻跳转
                        Intent intent = new Intent(MyApplication.context, App_ArticleActivity.class);
                        intent.putExtra("aid", homeModel.getArtid());
                        context.startActivity(intent);
                        break;
                    case "laoapp":
                        //已安装则打开指定的软件,否则打开网页
                        Intent intent_app = context.getPackageManager().getLaunchIntentForPackage("com.lao123");
                        if (intent_app != null) {
                            context.startActivity(intent_app);
                            // The break inside the if keeps the fallback screen from also opening.
                            break;
                        }
                        // Fallback for when the app is absent: the web screen opens with a fixed
                        // address.
                        context.startActivity(new Intent(context, M16laoActivity.class).putExtra("url", "http://m.portal.example"));
                        break;
                    case "ownerpage":
                        //个人页面
                        Intent intent_page = new Intent(MyApplication.context, PersonalPageActivity.class);
                        intent_page.putExtra("username", homeModel.getUsername());
                        context.startActivity(intent_page);
                        break;
                    case "channelpage":
                        //跳转到栏目,因为存在首页第一个,在跳转页面跳转栏目时将值-1
                        if (!(context instanceof MainActivity)) {
                            // Another screen brings MainActivity back (the screens above it close),
                            // which runs this jump again in onNewIntent.
                            context.startActivity(new Intent(context, MainActivity.class).putExtra("jump", object)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            // MainActivity gets the whole JSON string as its "jump" extra, so the
                            // second run parses it again from the start.
                            break;
                        }
                        // Inside the posted task the channel tab is checked first, and only then
                        // is the channel index sent through ClassEvent.
                        CommonUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) context).rb_channel.setChecked(true);
                                // id1 must be a decimal integer string, for example "3", which
                                // sends index 2. Any other value makes parseInt throw
                                // NumberFormatException inside the posted task.
                                ClassEvent.setMessage(Integer.parseInt(homeModel.getId1()) - 1);
                            }
                        });
                        break;
                    case "searchpage":
                        LogUtils.d(TAG, "1111111type" + homeModel.getType());
                        Intent intent1 = new Intent(MyApplication.context, SerchActivity.class);
                        context.startActivity(intent1);
                        break;
                    case "rankingpage":
                        //跳转到排行榜
                        Intent intent2 = new Intent(MyApplication.context, RankingActivity.class);
                        // The ranking screen takes id, whereas the channel case reads id1.
                        intent2.putExtra("id", homeModel.getId());
                        context.startActivity(intent2);
                        break;
                    case "webpage":
                        //内部连接
                        Intent intent3 = new Intent(MyApplication.context, WebPageActivity.class);
                        intent3.putExtra("url", homeModel.getUrl());
                        context.startActivity(intent3);
                        break;
                    case "outWeb":
                        LogUtils.d(TAG, "111111outWeb: "+homeModel.getUrl());
                        //打开外链地址
                        if (homeModel.getUrl() == null || homeModel.getUrl().equals("")){
                          return;
                        }else {
                            context.startActivity(new Intent(context, M16laoActivity.class).putExtra("url", homeModel.getUrl().toString()));
                        }
                        break;
                }
            }
        }


    }


    public static void Jumpaticle() {


    }

    private static void down16Lao() {
    }

}
