/*
 * Slider captcha view: a frame holds the image with a translucent rectangle marking the gap, a
 * seek bar runs from 0 to 100, and a text line shows the result. newGap picks a hidden target
 * progress and places the rectangle at that fraction of the frame width. Releasing the bar runs
 * verify, which compares the progress with the target and shows whatever string the listener
 * returns. The drag start time is recorded so that a success reports how long the drag took, in
 * milliseconds.
 */
package com.lanrenia.sdk.android.widget.verify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

/**
 * 滑块验证码：把滑块拖到图中缺口的位置（误差不超过 TOLERANCE）即通过；
 * 失败 MAX_FAILED 次后报错并换一个缺口位置。
 */
public class Captcha extends LinearLayout {

    /**
     * Each callback returns the text shown under the bar, so the listener decides the wording of
     * every outcome.
     */
    public interface CaptchaListener {
        String onVerifySuccess(long time);

        String onVerifyFailed(int failCount);

        String onVerifyError();
    }

    private static final int MAX = 100;
    /**
     * Allowed distance in progress units: with target 40, a release anywhere from 37 to 43 passes.
     */
    private static final int TOLERANCE = 3;
    private static final int MAX_FAILED = 3;

    private final ImageView imageView;
    private final View gapView;
    private final SeekBar seekBar;
    private final TextView resultView;
    private final Random random = new Random();
    private CaptchaListener captchaListener;
    private int target;
    private int failCount;
    private long startTime;

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        frame.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gapView = new View(context);
        gapView.setBackgroundColor(0x88FFFFFF);
        frame.addView(gapView);
        // Zero height with weight 1 lets the image frame take whatever space the bar and text
        // leave.
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        seekBar = new SeekBar(context);
        seekBar.setMax(MAX);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        resultView = new TextView(context);
        addView(resultView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                verify(bar.getProgress());
            }
        });
        newGap();
    }

    public void setBitmap(int resId) {
        imageView.setImageResource(resId);
    }

    public void setCaptchaListener(CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    private void newGap() {
        // nextInt(70) yields 0 to 69, so target is 20 to 89, which keeps the gap away from both
        // ends of the bar.
        target = 20 + random.nextInt(MAX - 30);
        seekBar.setProgress(0);
        // Deferred with post because the frame has no size yet in the constructor; e.g. a 500 px
        // wide frame with target 40 gives a 51 px wide gap at left margin 200, in the middle third
        // vertically.
        gapView.post(new Runnable() {
            @Override
            public void run() {
                int w = ((View) gapView.getParent()).getWidth();
                int h = ((View) gapView.getParent()).getHeight();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w / 10 + 1, h / 3 + 1);
                lp.leftMargin = w * target / MAX;
                lp.topMargin = h / 3;
                gapView.setLayoutParams(lp);
            }
        });
    }

    private void verify(int progress) {
        // Without a listener a release changes nothing: no count, no reset, no text.
        if (captchaListener == null) {
            return;
        }
        String result;
        if (Math.abs(progress - target) <= TOLERANCE) {
            result = captchaListener.onVerifySuccess(System.currentTimeMillis() - startTime);
            failCount = 0;
        } else if (++failCount >= MAX_FAILED) {
            result = captchaListener.onVerifyError();
            failCount = 0;
            newGap();
        } else {
            result = captchaListener.onVerifyFailed(failCount);
            seekBar.setProgress(0);
        }
        resultView.setText(result);
    }
}
