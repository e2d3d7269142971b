/*
 * Builds a full-screen photo-picker popup over a translucent backdrop. The caller's listener gets
 * clicks on the camera and album buttons, while cancel, or a release above the button panel,
 * closes the popup. All setup runs in the constructor, so the window is ready to show once it is
 * created.
 */
package com.drarolin.wyh.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.drarolin.wyh.R;

/**
 * 自定义 PopupWindow
 * 实现点击屏幕外部关闭popwin
 *
 */
public class TakePhotoPopWin extends PopupWindow{
    // 上下文
    private Context context;
    // 底部布局view
    private View view;
    // 拍照和从相册获取照片点击事件
    private Button bt_camera, bt_photo;
    // 取消按钮
    private Button bt_cancel;
    /**
     * 构造方法
     * @param context 上下文参数
     * @param itemsOnClick 两个按钮的点击事件
     */
    public TakePhotoPopWin(Context context, View.OnClickListener itemsOnClick) {
        super(context);

        // The three buttons are looked up in this view. If the layout lacks one of the ids,
        // findViewById returns null and the listener calls below throw.
        this.view = LayoutInflater.from(context).inflate(R.layout.take_photo_pop, null);

        // 获取手机拍照按钮
        bt_camera = view.findViewById(R.id.bt_takephoto_camera);
        // 获取从相册选取照片按钮
        bt_photo = view.findViewById(R.id.bt_takephoto_photo);
        //获取取消按钮
        bt_cancel = view.findViewById(R.id.bt_takephoto_cancle);


        // One listener serves both buttons, so it has to tell them apart by the clicked view's id.
        bt_camera.setOnClickListener(itemsOnClick);
        bt_photo.setOnClickListener(itemsOnClick);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        this.setOutsideTouchable(true);
        // 设置popwindow以外的部分可点击事件
        this.view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The window fills the screen, so taps outside the panel land on this root view,
                // and the panel's top edge in root coordinates is the boundary. For example, with
                // the panel top at 1500, a release at y=900 dismisses and one at y=1600 does not.
                int height = view.findViewById(R.id.ll_takephoto).getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        //可以通过y的值去判断点击的位置,进行不同的操作
                        dismiss();

                    }
                }
                return true;
            }
        });

        // 设置SelectPicPopupWindow的View
        this.setContentView(this.view);
        // 设置SelectPicPopupWindow弹出窗体的高/宽
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);

        //整体弹窗的背景色,可利用png图片进行美化处理
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体显示时的背景色
        this.setBackgroundDrawable(dw);

    }
}
