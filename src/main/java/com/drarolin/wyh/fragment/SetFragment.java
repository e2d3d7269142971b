/*
 * A settings screen for a fragment. getview inflates the layout, and initview wires the rows and
 * three push toggles to this class as their listener. On each start, onStart shows the version and
 * cache size and shows the account rows only when a "username" preference exists. It also restores
 * the toggles from the "diss", "comm" and "pra" preferences, depending on whether system
 * notifications are enabled. A toggle change posts one key to the "user" endpoint and stores it
 * locally on status 0. Logout and update checks go through BaseTask with paths signed by MD5Util.
 */
package com.drarolin.wyh.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.Toast_Log.ToastMgr;
import com.drarolin.wyh.activity.AboutUsActivity;
import com.drarolin.wyh.activity.ChangePasswordActivity;
import com.drarolin.wyh.activity.PersonalDateActivity;
import com.drarolin.wyh.base.BaseFragment;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.AppVersion;
import com.drarolin.wyh.model.ExitLogin;
import com.drarolin.wyh.model.SetUserInfo;
import com.drarolin.wyh.model.Version;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.AppUpdateUtils;
import com.drarolin.wyh.utils.JSONUtils;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.MyUtils;
import com.drarolin.wyh.utils.NotificationsUtils;
import com.drarolin.wyh.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SetFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
/**
 * Filled by getview and read by initview, so initview relies on getview having run first.
 */
private View view;
    private ImageView iv_back;
    private RelativeLayout rl_personalDate,rl_aboutUs,rl_checkupdata,rl_changepassword,rl_clear,rl_exit;
    private LinearLayout ll_display;
    private TextView tv_cache,tv_exit,tv_version;
    private ToggleButton tbt_comm,tbt_article,tbt_praise;
    private static final String TAG = "SetFragment";
    /**
     * Hashes computed in onStart and reused by toExit and changePushStatus when building request
     * paths, so both need onStart to have run.
     */
    private String sign,logout;
    /**
     * Each holds "0" or "1", or its own key name when the preference is absent. The names do not
     * follow the switches: diss drives tbt_comm (received comment), and comm drives tbt_article
     * (received article).
     */
    String comm,pra,diss;
    private Handler m_mainHandler = new Handler();
    private ProgressDialog m_progressDlg;
    /**
     * Snapshot of whether the system lets this app post notifications; refreshed in onStart and on
     * every toggle change.
     */
    boolean isOpen;
    @Override
    public View getview() {
        // Inflated with the application context and no parent; the result is kept in view for the
        // findViewById calls below.
        view= View.inflate(MyApplication.context, R.layout.fragment_set,null);
        return view;
    }
    @Override
    protected void initview() {
        super.initview();
        rl_personalDate=view.findViewById(R.id.rl_set_personaldate);
        rl_aboutUs=view.findViewById(R.id.rl_set_aboutus);
        rl_checkupdata=view.findViewById(R.id.rl_set_checkupdata);
        rl_changepassword=view.findViewById(R.id.rl_set_changepassword);
        ll_display=view.findViewById(R.id.ll_set_display);
        rl_clear=view.findViewById(R.id.rl_set_clearcache);
        tbt_article=view.findViewById(R.id.tbt_received_article);
        tbt_comm=view.findViewById(R.id.tbt_received_comment);
        tbt_praise=view.findViewById(R.id.tbt_received_prise);
        tv_cache=view.findViewById(R.id.tv_set_clearcache);
        tv_exit=view.findViewById(R.id.tv_exit);
        rl_exit=view.findViewById(R.id.rl_exit);
        tv_version=view.findViewById(R.id.tv_set_checkupdate);
        rl_exit.setOnClickListener(this);
        tbt_article.setOnCheckedChangeListener(this);
        tbt_comm.setOnCheckedChangeListener(this);
        tbt_praise.setOnCheckedChangeListener(this);
        rl_clear.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        rl_changepassword.setOnClickListener(this);
        rl_checkupdata.setOnClickListener(this);
        iv_back=view.findViewById(R.id.iv_set_back);
        iv_back.setOnClickListener(this);
        rl_personalDate.setOnClickListener(this);
        rl_aboutUs.setOnClickListener(this);

        // Built with getActivity(), so it needs the fragment to be attached when initview runs.
        m_progressDlg = new ProgressDialog(getActivity());
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_progressDlg.setIndeterminate(false);
    }
    @Override
    public void onStart() {
        super.onStart();
        tv_version.setText("V"+MyApplication.loadversion);
        LogUtils.d(TAG, "11111111initdata: MyApplication.loadversion"+MyApplication.loadversion);
        // Recomputed on every start; only the endpoint name is hashed.
        sign=MD5Util.md5s("user");
        logout=MD5Util.md5s("logout");
        isOpen=NotificationsUtils.isNotificationEnabled(MyApplication.context);
        // The stored "username" marks a logged-in user. Without it, the push toggles block and the
        // exit row are hidden.
        if(SPUtils.contains(MyApplication.context,"username")){
            ll_display.setVisibility(View.VISIBLE);
            rl_exit.setVisibility(View.VISIBLE);
        }else{
            ll_display.setVisibility(View.GONE);
            rl_exit.setVisibility(View.GONE);
        }
        //获取缓存大小
        try {
            // On failure the exception is only printed, and the label keeps whatever text it had.
            String cache = MyUtils.getTotalCacheSize(MyApplication.context);
            LogUtils.d(TAG, "1111111111cache: " + cache);
            tv_cache.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default is the key name itself, which is neither "0" nor "1", so a missing
        // preference never matches either branch below.
        diss=SPUtils.get(MyApplication.context,"diss","diss").toString();
        comm=SPUtils.get(MyApplication.context,"comm","comm").toString();
        LogUtils.d(TAG, "initdata:comm "+comm);
        pra=SPUtils.get(MyApplication.context,"pra","pra").toString();
        Log.d(TAG, "11111111111dis "+diss);
        Log.d(TAG, "11111111111comm "+comm);
        Log.d(TAG, "11111111111pra "+pra);
        // Switches are touched only if at least one stored flag is "1". Example: diss="0",
        // comm="1", pra absent (so "pra"): the block runs, tbt_comm is unchecked, tbt_article
        // checked, tbt_praise left alone. Listeners are already attached, so each setChecked that
        // changes a state also runs onCheckedChanged.
        if(diss.equals("1")||comm.equals("1")||pra.equals("1")){
            if(isOpen){
                if(diss.equals("0")){
                    tbt_comm.setChecked(false);
                }else if(diss.equals("1")){
                    tbt_comm.setChecked(true);
                }
                if(comm.equals("0")){
                    tbt_article.setChecked(false);
                }else if(comm.equals("1")){
                    tbt_article.setChecked(true);
                }
                if(pra.equals("0")){
                    tbt_praise.setChecked(false);
                }else if(pra.equals("1")){
                    tbt_praise.setChecked(true);
                }
            }else{
                LogUtils.d(TAG, "11111111isopennotification ");
                tbt_comm.setChecked(false);
                tbt_article.setChecked(false);
                tbt_praise.setChecked(false);
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_set_back:
                getActivity().finish();
                break;
            case R.id.rl_set_personaldate:
                startActivity(new Intent(MyApplication.context, PersonalDateActivity.class));
                break;
            case R.id.rl_set_changepassword:
                startActivity(new Intent(MyApplication.context, ChangePasswordActivity.class));
                break;
            case R.id.rl_set_clearcache:
                // The size is read again after clearing, so the label shows what remains.
                MyUtils.clearAllCache(MyApplication.context);
                ToastMgr.builder.display("清除缓存");
                try {
                    String cache = MyUtils.getTotalCacheSize(MyApplication.context);
                    LogUtils.d(TAG, "1111111111cache: " + cache);
                    tv_cache.setText(cache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_set_aboutus:
                startActivity(new Intent(MyApplication.context,AboutUsActivity.class));
                break;
            case R.id.rl_set_checkupdata:
                upDate();
                break;
            // Both the exit row and the exit text lead to the same confirmation dialog.
            case R.id.rl_exit:
                toExit();
                break;
            case R.id.tv_exit:
                toExit();
                break;
        }
    }

    private void toExit(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("确定退出登录？");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The path is "logout" plus MD5Util.sing of the hash set in onStart. The request
                // is made only after the user confirms.
                new BaseTask(getActivity(), "logout" + MD5Util.sing(logout), "get").handleResponse(new ResponseListener() {
                    @Override
                    public void onSuccess(String t) {
                        LogUtils.d(TAG, "onSuccess: " + t);
                        if (t != null) {
                            // A status of 0 counts as a successful logout. Any other status leaves
                            // the stored data and the screen as they are.
                            ExitLogin exitLogin = JSONUtils.parseJSON(t, ExitLogin.class);
                            //退出登录，清除本地用户信息
                            if (exitLogin.getStatus() == 0) {
                                // Removing "username" makes the next onStart hide the account
                                // rows. Removing the three push flags sends them back to their
                                // key-name defaults.
                                SPUtils.remove(MyApplication.context, "img");
                                SPUtils.remove(MyApplication.context, "sex");
                                SPUtils.remove(MyApplication.context, "mobile");
                                SPUtils.remove(MyApplication.context, "level");
                                SPUtils.remove(MyApplication.context, "username");
                                SPUtils.remove(MyApplication.context, "diss");
                                SPUtils.remove(MyApplication.context, "comm");
                                SPUtils.remove(MyApplication.context, "pra");
                                SPUtils.remove(MyApplication.context, "content");
                                // The activity is closed only after local data is cleared, and
                                // only on status 0.
                                getActivity().finish();
                            }
                        } else {
                            LogUtils.d(TAG, "onFail:t=nill ");
                        }
                    }
                    @Override
                    public void onFail() {
                        LogUtils.d(TAG, "onFail: ");
                    }
                });
            } });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            } });alertDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Re-read on every change, since the user may have enabled notifications in system
        // settings after openNotification.
        isOpen=NotificationsUtils.isNotificationEnabled(MyApplication.context);
        switch (buttonView.getId()) {
            case R.id.tbt_received_article:
                if (!isOpen) {
                    // If the switch was on, this uncheck re-enters the method with isChecked
                    // false. isOpen is still false, so it unchecks again without a state change,
                    // and no further callback follows.
                    tbt_article.setChecked(false);
                    // turning a switch on asks for the settings; onStart's unchecking does not
                    if (isChecked) {
                        openNotification();
                    }
                } else {
                    if (isChecked) {
                        comm = "1";
                    } else {
                        comm = "0";
                    }
                    // The article switch is saved under the key "comm", matching how onStart reads
                    // it back.
                    changePushStatus("comm", comm);
                }
                break;
            case R.id.tbt_received_comment:
                if (!isOpen) {
                    tbt_comm.setChecked(false);
                    if (isChecked) {
                        openNotification();
                    }
                } else {
                    if (isChecked) {
                        diss = "1";
                    } else {
                        diss = "0";
                    }
                    // The comment switch is saved under "diss", which onStart maps back to
                    // tbt_comm.
                    changePushStatus("diss", diss);

                }
                break;
            case R.id.tbt_received_prise:
                if (!isOpen) {
                    tbt_praise.setChecked(false);
                    if (isChecked) {
                        openNotification();
                    }
                } else {
                    if (isChecked) {
                        pra = "1";
                    } else {
                        pra = "0";
                    }
                    changePushStatus("pra", pra);
                }
                break;
        }
    }

    /**
     * Posts a one-entry map {str: status} to "user" plus the signed hash. The preference is
     * written only when the reply has status 0; otherwise the server's msg is shown as a toast.
     */
    private void changePushStatus(final String str, final String status) {
        Map<String,String> map=new HashMap<String,String>();
        map.put(str,status);
        new BaseTask(getActivity(), "user" + MD5Util.sing(sign), map, "post").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String t) {
                LogUtils.d(TAG, "111111onSuccess:t " + str+ t);
                if (t != null) {
                    Gson gson=new Gson();
                    SetUserInfo setUserInfo=gson.fromJson(t, SetUserInfo.class);
                    // Only here does the local flag change. If the request fails or the status is
                    // non-zero, the switch stays where the user put it while the preference keeps
                    // its old value, and the next onStart restores from that older value.
                    if (setUserInfo.getStatus() == 0) {
                        SPUtils.put(MyApplication.context, str, status);
                    }else {
                        ToastMgr.builder.display(setUserInfo.getMsg());
                    }
                }
            }

            // A failed request is ignored silently, with no toast or rollback of the switch.
            @Override
            public void onFail() {

            }
        });
    }

    public void showDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("检测有新版本");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToastMgr.builder.display("电击了确定");
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /* 跳转到应用详情设置界面 */
    public void openNotification() {
        // Opens this app's details page in system settings, addressed by a "package:" URI built
        // from the package name, where the user can turn notifications on.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", MyApplication.context.getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
    public void upDate(){
        // The path is "update" plus MD5Util.sing of the MD5 of "update", computed here rather than
        // in onStart.
        new BaseTask(getActivity(),"update"+MD5Util.sing(MD5Util.md5s("update")),"get").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String t) {
                LogUtils.d(TAG,"1111111onSuccess:update "+t);
                LogUtils.d(TAG,"1111111MyApplication.loadversion "+MyApplication.loadversion);
                if(t!=null){
                    Version version=JSONUtils.parseJSON(t,Version.class);
                    // An exact string comparison with the installed version, so "1.2" and "1.2.0"
                    // count as different and lead to the update path. A null body skips the check
                    // entirely.
                    if(MyApplication.loadversion.equals(version.getData().getVersion())){
                        ToastMgr.builder.display("当前是最新版本");
                    }else{
                        //有新版本可以更新
                        final String m_appNameStr = "wyh"+version.getData().getVersion() + ".apk";
                        AppVersion av = new AppVersion();
                        av.setApkName(m_appNameStr);
                        av.setAppName("文友汇");
                        av.setUrl("http://"+version.getData().getUrl());
                        av.setContent(version.getData().getBrief());
                        av.setVersionName(version.getData().getVersion());
                        // AppUpdateUtils is given the activity and this AppVersion before upDate()
                        // is called, so the two calls must stay in this order.
                        AppUpdateUtils.init(getActivity(), av, true, false);
                        AppUpdateUtils.upDate();
                    }
                }
            }
            @Override
            public void onFail() {
                LogUtils.d(TAG,"1111111fail:update ");
            }
        });
    }

}
