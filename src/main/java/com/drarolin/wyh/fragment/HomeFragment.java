/*
 * Hosts a pull-to-refresh WebView that shows a portal page keyed by an appid saved in SPUtils, and
 * handles app updates. On each initdata call it either loads the page at once and checks the
 * server for a new version, or, with no saved appid, registers the device and saves the appid and
 * token it decrypts from the response header. A type "0" update goes to AppUpdateUtils. A type "1"
 * update shows a blocking dialog that downloads the APK on a worker thread, posts back to the main
 * thread, clears the stored preferences, opens the installer and closes the activity. getview must
 * run before initview, and initview before initdata, because each uses fields the one before sets.
 */
package com.drarolin.wyh.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.base.BaseFragment;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.AppVersion;
import com.drarolin.wyh.model.Now;
import com.drarolin.wyh.model.Token;
import com.drarolin.wyh.model.Version;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.AppUpdateUtils;
import com.drarolin.wyh.utils.EncryptUtils;
import com.drarolin.wyh.utils.Head;
import com.drarolin.wyh.utils.JSONUtils;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.NetTypeUtils;
import com.drarolin.wyh.utils.PhoneInfo;
import com.drarolin.wyh.utils.SPUtils;
import com.drarolin.wyh.utils.SiteWebViewClient;
import com.drarolin.wyh.utils.Web_Jump;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private RelativeLayout rl_nonet;
    private Button bt_nowifi;
    private PullToRefreshWebView wv_home;
    /**
     * Holds the network type from the last initdata call; the code treats -1 as offline and then
     * prefers cached pages.
     */
    private int nettype;
    /**
     * Cookies are cleared only on the first initdata call of this instance; later calls, such as a
     * retry from the button, keep them.
     */
    private boolean isFirstComeIn = true;
    private static final String TAG = "HomeFragment";
    /**
     * One dialog, built in initview, is shared by dowaAPK's worker thread and the main-thread
     * runnable in down, which both cancel it.
     */
    private ProgressDialog m_progressDlg;
    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; down uses it to leave the download thread.
     */
    private Handler m_mainHandler = new Handler();

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public View getview() {
        // Inflated with no parent and kept in the field, because initview looks up every child
        // view through it.
        view = View.inflate(getActivity(), R.layout.fragment_home, null);

        return view;
    }

    @Override
    protected void initview() {
        super.initview();
        rl_nonet = view.findViewById(R.id.rl_nowifi_home);
        wv_home = view.findViewById(R.id.wv_home);
        bt_nowifi = view.findViewById(R.id.bt_nowifi_home);
        bt_nowifi.setOnClickListener(this);
        wv_home.requestFocus();
        wv_home.setHorizontalScrollBarEnabled(false);
        wv_home.setVerticalScrollBarEnabled(false);
        // Horizontal and not indeterminate, with the default maximum of 100, so the download
        // loop's whole-number percentage moves the bar directly.
        m_progressDlg = new ProgressDialog(getActivity());
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_progressDlg.setIndeterminate(false);

        // Each pull sets the cache mode again for the current network, swaps in a client that logs
        // every URL before deferring to SiteWebViewClient, and reloads the page. onRefreshComplete
        // runs straight after loadUrl, so the spinner closes before the page has loaded.
        wv_home.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                int nettype = NetTypeUtils.getNetype(MyApplication.context);
                if (nettype == -1) {
                    wv_home.getRefreshableView().getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    LogUtils.d(TAG, "initWebView: ");
                } else {
                    wv_home.getRefreshableView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                }
                wv_home.getRefreshableView().setWebViewClient(new SiteWebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });
                // With no saved appid the default is "", so the id parameter is sent empty.
                wv_home.getRefreshableView().loadUrl("https://portal.example/app?id=" + SPUtils.get(MyApplication.context, "appid", ""));
                wv_home.onRefreshComplete();
            }
        });
        LogUtils.d(TAG, "1111111appid+token" + SPUtils.contains(MyApplication.context, "token"));

    }

    /**
     * initToken runs first and may only start an async request; the visibility below does not wait
     * for it. Offline with no token shows the no-network layout and hides the page. Offline with a
     * token shows the page, which can come from cache. Online always shows the page. rl_nonet is
     * never hidden here; onClick hides it before a retry.
     */
    @Override
    protected void initdata() {
        super.initdata();
        initToken();
        if (isFirstComeIn) {

            clearWebViewCache();

            isFirstComeIn = false;
        }

        nettype = NetTypeUtils.getNetype(MyApplication.context);
        if (nettype == -1) {
            if (!SPUtils.contains(MyApplication.context, "token")) {
                rl_nonet.setVisibility(View.VISIBLE);
                wv_home.setVisibility(View.GONE);
            } else {
                wv_home.setVisibility(View.VISIBLE);
            }
        } else {
            wv_home.setVisibility(View.VISIBLE);
        }
    }

    /**
     * CookieManager is app-wide, so this removes cookies for every WebView in the app, not only
     * this one.
     */
    public void clearWebViewCache() {

        CookieManager.getInstance().removeAllCookie();

    }

    /**
     * A saved appid loads the page and starts the version check at once. Otherwise a "token" POST
     * is sent, and the page loads only after that request succeeds.
     */
    private void initToken() {
        LogUtils.d(TAG, "111111SPUtils.contains(MyApplication.context, \"token\"): " + SPUtils.contains(MyApplication.context, "token"));
        if (SPUtils.contains(MyApplication.context, "appid")) {
            initWebView();
            version();
        } else {
            //电话管理、IMEI
            TelephonyManager TelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String push_id = SPUtils.get(MyApplication.context, "regId", "").toString();
            TelephonyMgr.getDeviceId();
            Map<String, String> map = new HashMap<>();
            map.put("did", PhoneInfo.getDeviceId(MyApplication.context));
            map.put("push_id", "");
            Log.d(TAG, "111111111push_id: " + push_id);
            // The agent string is "android" followed directly by the model, then the build version
            // twice and the brand, all joined by commas.
            map.put("agent", "android" + PhoneInfo.getPhoneModel() + "," + PhoneInfo.getBuildVersion() + "," + PhoneInfo.getBuildVersion() + "," + PhoneInfo.getPhoneBrand());
            new BaseTask(getActivity(), "token", map, "post").handleResponse(new ResponseListener() {

                @Override
                public void onSuccess(String t) {
                    LogUtils.d(TAG, "1111111t" + t);
                    Gson gson = new Gson();
                    Now now = gson.fromJson(t, Now.class);
                    // If the parsed response has a null now, nothing is saved and no page loads;
                    // no retry is attempted until initdata runs again.
                    if (now.getNow() != null) {

                        // The credentials are not read from the body t but from the shared Head
                        // header. param is passed to EncryptUtils, and data is Base64-decoded and
                        // decrypted into Token JSON.
                        String data = Head.getHeader().getData();
                        String param = Head.getHeader().getParam();
                        EncryptUtils encryptUtils = new EncryptUtils(param);
                        byte[] bytes = encryptUtils.decrypt(Base64.decode(data, Base64.DEFAULT));
                        LogUtils.d(TAG, "1111111token");
                        Token token = gson.fromJson(new String(bytes), Token.class);
                        String appid = token.getAppid();
                        LogUtils.d(TAG, "1111111appidstr" + appid);
                        // These keys are what initToken and initdata test on later calls, so once
                        // they are saved the app skips registration.
                        SPUtils.put(MyApplication.context, "appid", appid);
                        SPUtils.put(MyApplication.context, "token", token.getToken());
                        // version is not called on this path, so the update check only happens on
                        // a start where the appid was already saved.
                        initWebView();

                    }
                }

                @Override
                public void onFail() {
                    LogUtils.d(TAG, "111111111onFail: ");
                }
            });

        }
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {

        // JavaScript is switched on before the interface is added and the page is loaded, so the
        // first page can call jsObj.
        wv_home.getRefreshableView().getSettings().setJavaScriptEnabled(true);

        int nettype = NetTypeUtils.getNetype(MyApplication.context);
        if (nettype == -1) {
            wv_home.getRefreshableView().getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            LogUtils.d(TAG, "initWebView: ");
        } else {
            wv_home.getRefreshableView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        wv_home.getRefreshableView().getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages reach the object from getHtmlObject as window.jsObj.
        wv_home.getRefreshableView().addJavascriptInterface(getHtmlObject(), "jsObj");


        // A plain SiteWebViewClient; the first pull-to-refresh replaces it with the logging
        // subclass.
        wv_home.getRefreshableView().setWebViewClient(new SiteWebViewClient());

        wv_home.getRefreshableView().loadUrl("https://portal.example/app?id=" + SPUtils.get(MyApplication.context, "appid", ""));
        LogUtils.d(TAG, "111initWebView: https://portal.example/app?id=" + SPUtils.get(MyApplication.context, "appid", ""));
        LogUtils.d(TAG, "111gettoken " + SPUtils.contains(MyApplication.context, "token"));

    }

    /**
     * Child views are removed before the inner WebView is destroyed; wv_home must not be used
     * after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        wv_home.removeAllViews();
        wv_home.getRefreshableView().destroy();
    }

    /**
     * Only reports whether the page history can go back; it does not navigate, so a caller pairs
     * it with goBack.
     */
    public boolean clickBack() {
        boolean b = false;
        if (wv_home.getRefreshableView().canGoBack()) {
            LogUtils.d(TAG, "11111onKeyDown: 111");
            b = true;
        } else {
            LogUtils.d(TAG, "11111onKeyDown: fff");
            b = false;
        }
        return b;
    }

    /**
     * JavaScript calls jsObj.HtmlcallJava(string). The WebView runs such methods on its own
     * background thread, not the UI thread. The string is passed to Web_Jump.Jump with the
     * activity and returned unchanged to the page.
     */
    private Object getHtmlObject() {
        return new Object() {
            @JavascriptInterface
            public String HtmlcallJava(String object) {
                Log.d("=====", "HtmlcallJava: " + object);
                Web_Jump.Jump(object, getActivity());
                return object;
            }
        };
    }

    /**
     * The endpoint name is "update" followed by MD5Util.sing of the MD5 of "update". Any response
     * type other than "0" or "1", and any failure, leaves the app as it is.
     */
    public void version() {
        Log.d(TAG, "version: update" + MD5Util.sing(MD5Util.md5s("update")));
        new BaseTask(getActivity(), "update" + MD5Util.sing(MD5Util.md5s("update")), "get")
                .handleResponse(new ResponseListener() {
                    @Override
                    public void onSuccess(final String t) {
                        Log.d(TAG, "onSuccess:ver " + t);
                        if (t != null) {
                            final Version version = JSONUtils
                                    .parseJSON(t, Version.class);
                            LogUtils.d(TAG, "11111111111version " + version.getData().getUrl());
                            // The file name is built from the server version, so version "2.1"
                            // gives "wyh2.1.apk"; update later rebuilds the same path to find the
                            // file.
                            final String m_appNameStr = "wyh" + version.getData().getVersion() + ".apk";
                            LogUtils.d(TAG, "1111111onSuccess:m_appNameStr " + m_appNameStr);
                            if (version.getData().getType().equals("0")) {
                                Log.d(TAG, "onSuccess: " + MyApplication.loadversion);
                                // A plain string comparison: any difference from
                                // MyApplication.loadversion triggers an update, even when the
                                // server version is lower.
                                if (!MyApplication.loadversion.equals(version.getData().getVersion())) {

                                    AppVersion av = new AppVersion();
                                    av.setApkName(m_appNameStr);
                                    av.setAppName("文友汇");// 软件名称
                                    av.setUrl("http://" + version.getData().getUrl());
                                    av.setContent(version.getData().getBrief());
                                    av.setVersionName(version.getData().getVersion());
                                    AppUpdateUtils.init(getActivity(), av, true, false);
                                    AppUpdateUtils.upDate();
                                }
                            } else if (version.getData().getType().equals("1")) {
                                // Type "1" shows a dialog that back cannot dismiss. The negative
                                // button starts the download; the positive button closes the
                                // activity.
                                if (!MyApplication.loadversion.equals(version.getData().getVersion())) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("新版本提示")
                                            .setMessage(version.getData().getBrief())
                                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dowaAPK("http://" + version.getData().getUrl(), m_appNameStr);
                                                    dialog.dismiss();
                                                }
                                            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            getActivity().finish();
                                        }
                                    }).setCancelable(false).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });

    }

    /**
     * The dialog is shown on the calling thread before the worker starts. The worker streams the
     * response to external storage in 1 KB chunks, and afterwards the dialog is either cancelled
     * or handed to down.
     */
    private void dowaAPK(final String apkUrl, final String m_appNameStr) {
        LogUtils.d(TAG, "1111111dowaAPK:m_appNameStr " + m_appNameStr);
        Log.d(TAG, "dowaAPK: " + apkUrl);
        m_progressDlg.setTitle("正在下载");
        m_progressDlg.setMessage("请稍候...");
        m_progressDlg.setCancelable(false);
        m_progressDlg.show();
        new Thread() {

            public void run() {
                try {

                    URL url = new URL(
                            apkUrl);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");

                    InputStream is = conn.getInputStream();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
                        LogUtils.d(TAG, "1111run: sdCardExist" + sdCardExist);
                        if (sdCardExist) {

                            File file = new File(
                                    Environment.getExternalStorageDirectory(), m_appNameStr);


                            fileOutputStream = new FileOutputStream(file);
                            byte[] buf = new byte[1024];
                            int ch = 0;
                            int count = 0;
                            // The progress fraction is bytes so far over the header length: 512000
                            // of 1024000 gives num 0.5, str "0.50" and inum 50.
                            int length = conn.getContentLength();
                            Log.d(TAG, "run: " + length);
                            while ((ch = is.read(buf)) != -1) {
                                fileOutputStream.write(buf, 0, ch);
                                count += ch;
                                float num = (float) count / length;
                                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                                String str = df.format(num);
                                int inum = (int) (num * 100);
                                LogUtils.d(TAG, "111111111run:str " + str);
                                LogUtils.d(TAG, "11111111run: inum" + inum);
                                m_progressDlg.setProgress(inum);
                            }
                            fileOutputStream.flush();


                        }
                    }
                    // fileOutputStream is set only when external storage was mounted and the
                    // stream opened, so the install is started only after a write.
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                        down(m_appNameStr);
                    } else {
                        // nothing was saved (no external storage): the dialog closes, the app stays;
                        // a dialog can be closed from this thread, it posts its dismissal
                        m_progressDlg.cancel();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    m_progressDlg.cancel();
                } catch (IOException e) {
                    e.printStackTrace();
                    m_progressDlg.cancel();
                }

            }
        }.start();

    }

    /**
     * Runs on m_mainHandler's thread. It clears both the SPUtils store and the "config"
     * preferences, using commit so the clear is finished before the installer starts. The next
     * launch therefore has no appid and registers again through initToken.
     */
    private void down(final String m_appNameStr) {
        m_mainHandler.post(new Runnable() {
            public void run() {
                m_progressDlg.cancel();
                SPUtils.clear(MyApplication.context);
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.commit();
                LogUtils.d(TAG, "1111111down:m_appNameStr " + m_appNameStr);
                update(m_appNameStr);
                getActivity().finish();
            }
        });
    }

    /**
     * Opens the file written by dowaAPK through a file Uri with the APK MIME type.
     * FLAG_ACTIVITY_NEW_TASK lets the installer start in its own task, because down finishes the
     * activity right after this call.
     */
    void update(String m_appNameStr) {
        LogUtils.d(TAG, "1111111update:m_appNameStr " + m_appNameStr);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), m_appNameStr)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void goBack() {
        wv_home.getRefreshableView().goBack();
    }

    /**
     * Hides the no-network layout and runs initdata again; initdata shows the layout again if the
     * device is still offline and has no token.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_nowifi_home:
                rl_nonet.setVisibility(View.GONE);
                initdata();
                break;
        }
    }
}
