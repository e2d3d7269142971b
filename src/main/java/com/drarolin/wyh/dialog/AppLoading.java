/*
 * Builds a loading dialog whose image spins with the tip animation at constant speed and whose
 * caption text can be replaced. setMessage relies on the text view found in the constructor.
 */
package com.drarolin.wyh.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarolin.wyh.R;

public class AppLoading extends BaseDialog {

    private TextView mMessage;
    private Animation operatingAnim;
    private LinearInterpolator lin;

    public AppLoading(Context context) {
        super(context, R.style.app_loading_theme, R.layout.app_loading);
        lin = new LinearInterpolator();
        // A tap outside the dialog does not cancel it, so it stays until dismissed in code or
        // cancelled by other means.
        setCanceledOnTouchOutside(false);
        mMessage = findViewById(R.id.app_loading_message);
        ImageView imageView = findViewById(R.id.loadingImageView);
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
        operatingAnim.setInterpolator(lin);
        imageView.startAnimation(operatingAnim);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}
