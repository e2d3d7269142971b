/*
 * Shows the logged-in user's cached profile and lets the user replace the head picture. initView
 * builds the screen and loads the head picture once from the cached "img" value, and onResume
 * rereads the text rows from SPUtils each time the screen returns. A head click opens
 * TakePhotoPopWin, whose camera or album choice starts another activity. onActivityResult turns
 * that answer into a Bitmap, shows it and hands it to uploadHead, which posts it through BaseTask
 * and, on success, writes the returned picture path into the "img" cache.
 */
package com.drarolin.wyh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.Toast_Log.ToastMgr;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.SetUserInfo;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.JSONUtils;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.SPUtils;
import com.drarolin.wyh.utils.TakePhotoPopWin;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料: head picture, pen name, sex, introduction and mobile of the logged-in user.
 */
public class PersonalDateActivity extends BaseActivity {

    private static final String TAG = "PersonalDateActivity";
    /**
     * Request codes that let onActivityResult tell a camera shot from an album pick; any other
     * code leaves bitmap null.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private ImageView iv_head;
    private TextView tv_penname, tv_sex, tv_introduction, tv_mobile;
    /**
     * Created on each head click and reused by the camera and album cases, which dismiss it before
     * starting the next activity; those two cases need a head click to have come first.
     */
    private TakePhotoPopWin takePhotoPopWin;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_personal_date);
        findViewById(R.id.iv_personaldate_back).setOnClickListener(this);
        findViewById(R.id.rl_personaldate_head).setOnClickListener(this);
        findViewById(R.id.rl_personaldate_sex).setOnClickListener(this);
        findViewById(R.id.rl_personaldate_introduction).setOnClickListener(this);
        iv_head = findViewById(R.id.iv_personaldate_head);
        tv_penname = findViewById(R.id.tv_personaldate_penname);
        tv_sex = findViewById(R.id.tv_personaldate_sex);
        tv_introduction = findViewById(R.id.tv_personaldate_introduction);
        tv_mobile = findViewById(R.id.tv_personaldate_mobile);
        // The picture is fetched from a fixed image host with the cached "img" path appended. This
        // runs only when the screen is built, so a freshly chosen picture appears through
        // setImageBitmap rather than through this load.
        Glide.with(this).load("http://img.host.example" + SPUtils.get(MyApplication.context, "img", ""))
                .placeholder(R.drawable.photo).into(iv_head);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SexActivity and IntroductionActivity change the cached values, so the rows are read
        // again each time this screen comes back.
        tv_penname.setText(SPUtils.get(MyApplication.context, "username", "").toString());
        // Only the cached text "1" shows 女; "0", an empty cache or any other value shows 男.
        tv_sex.setText("1".equals(SPUtils.get(MyApplication.context, "sex", "")) ? "女" : "男");
        tv_introduction.setText(SPUtils.get(MyApplication.context, "content", "").toString());
        tv_mobile.setText(SPUtils.get(MyApplication.context, "mobile", "").toString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_personaldate_back:
                finish();
                break;
            case R.id.rl_personaldate_head:
                takePhotoPopWin = new TakePhotoPopWin(this, this);
                takePhotoPopWin.showAtLocation((View) findViewById(R.id.rl_personaldate_head), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.bt_takephoto_camera:
                takePhotoPopWin.dismiss();
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                break;
            case R.id.bt_takephoto_photo:
                takePhotoPopWin.dismiss();
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
                break;
            case R.id.rl_personaldate_sex:
                startActivity(new Intent(this, SexActivity.class));
                break;
            case R.id.rl_personaldate_introduction:
                startActivity(new Intent(this, IntroductionActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without an Intent leaves both the head picture and the
        // server untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            // ACTION_IMAGE_CAPTURE without an output location returns a small bitmap in the "data"
            // extra, and that bitmap is what gets shown and uploaded.
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_ALBUM) {
            try {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            } catch (FileNotFoundException e) {
                // A missing file is only logged; bitmap stays null, so neither the view nor the
                // server changes.
                LogUtils.e(TAG, "album", e);
            }
        }
        if (bitmap != null) {
            // The new picture is shown before the server answers, so it stays visible even if the
            // upload fails.
            iv_head.setImageBitmap(bitmap);
            uploadHead(bitmap);
        }
    }

    /**
     * 上传头像: the picture as Base64 JPEG in "img".
     */
    private void uploadHead(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80; NO_WRAP keeps the Base64 text on one line, so the whole picture fits
        // in one form field.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        Map<String, String> map = new HashMap<>();
        map.put("img", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        new BaseTask(this, "user" + MD5Util.sing(MD5Util.md5s("user")), map, "post").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String t) {
                if (t != null) {
                    SetUserInfo userInfo = JSONUtils.parseJSON(t, SetUserInfo.class);
                    // Status 0 is success, and the returned img path then replaces the cached one
                    // that initView loads from; any other status toasts the server's msg.
                    if (userInfo.getStatus() == 0) {
                        SPUtils.put(MyApplication.context, "img", "" + userInfo.getData().getImg());
                    } else {
                        ToastMgr.builder.display(userInfo.getMsg());
                    }
                }
            }

            // A failed request does nothing here, so the preview set in onActivityResult stays
            // while the cache keeps the old path.
            @Override
            public void onFail() {
            }
        });
    }
}
