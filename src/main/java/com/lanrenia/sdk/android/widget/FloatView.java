/*
 * Shows a draggable floating ball in a window attached to an activity. On release the ball snaps
 * to the nearer screen edge and its position is saved, so the next instance restores the same
 * place. Touches go to onTouch, which moves the window, cancels any pending dim and schedules a
 * new one. The dim runs on a Timer thread and reaches the views only through a Handler message,
 * and it is controlled by the shared flags hideScheduled, isOnRightSide and isFirstShow. A tap
 * that is not a drag opens SDKActivity. The constructor adds the view to the window and shows it,
 * and destroy removes it and stops the timer.
 */
package com.lanrenia.sdk.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.android.app.SDKActivity;
import com.lanrenia.sdk.util.ActivityStack;
import com.lanrenia.sdk.util.ConfigUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener {

    private Context context;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Set when ACTION_MOVE passes the drag threshold and reset on ACTION_DOWN. The click listener
     * ignores the tap while this is true, so releasing a drag does not open the activity.
     */
    private boolean isDragging;

    private FrameLayout floatLayout;
    private ImageView ballImage;
    private ImageView notifyImage;
    private LinearLayout menuLayout;
    private TextView personView, feedbackView;

    private boolean isOnRightSide; //是否在屏幕右侧
    /**
     * Finger position inside the view at ACTION_DOWN. It is subtracted from raw screen coordinates
     * while dragging, so the ball keeps the same offset under the finger.
     */
    private float touchStartX; //起始触摸点
    private float touchStartY;
    private int screenWidth, screenHeight;

    //floating
    private Timer timer;
    /**
     * Current auto-hide task. It is replaced on every schedule because a TimerTask that was
     * already scheduled or cancelled cannot be scheduled again.
     */
    private TimerTask hideTask;
    private final int MSG_HIDE_MENU = 100;
    private final int MSG_HIDE_NOTIFY = 101;
    /**
     * Gates MSG_HIDE_MENU. The handler acts only while this flag is true and then clears it, so
     * the repeating timer dims the ball once per schedule.
     */
    private boolean hideScheduled;
    /**
     * True until the intro in show runs or a MSG_HIDE_NOTIFY message arrives. After that, show
     * only changes visibility.
     */
    private boolean isFirstShow = true;

    public FloatView(Activity context) {
        super(context);

        // handler already exists here because field initializers run before the constructor body.
        // setUp adds the view to the window and calls show, so the ball is on screen when
        // construction returns.
        setUp(context);
    }

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_MENU) {
                // Ticks that arrive every 3 seconds after the first find the flag cleared and do
                // nothing until scheduleAutoHide sets it again.
                if (hideScheduled) {
                    hideScheduled = false;
                    if (isOnRightSide) {
                        setBallImage(R.drawable.sdk7477_ic_floatball_right);
                    } else {
                        setBallImage(R.drawable.sdk7477_ic_floatball_left);
                    }
                    // Dims the ball to 70% opacity and switches to the side-specific image,
                    // undoing the full-opacity state set on touch.
                    layoutParams.alpha = 0.7f;
                    windowManager.updateViewLayout(FloatView.this, layoutParams);
                    updateSideLayout(isOnRightSide);
                    menuLayout.setVisibility(View.GONE);
                }
            } else if (msg.what == MSG_HIDE_NOTIFY) {
                notifyImage.clearAnimation();
                notifyImage.setVisibility(View.GONE);
                isFirstShow = false;
            }
            return true;
        }
    });


    private void setUp(Activity activity) {
        this.context = activity;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // The token of the activity's decor view ties this window to the activity, which the
        // attached-dialog window type uses as its parent.
        layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window is not focusable, so key input keeps going to the activity underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        // Reads the position written by savePosition. On the first run the ball sits at the left
        // edge, halfway down the screen.
        final int x = ConfigUtils.getInt(context, "KEY_FLOATING_X", 0);
        final int y = ConfigUtils.getInt(context, "KEY_FLOATING_Y", screenHeight / 2);

        layoutParams.x = x;
        layoutParams.y = y;
        // A release snaps x to either 0 or screenWidth, so any nonzero saved x means the ball was
        // last parked on the right.
        if (x != 0) {
            isOnRightSide = true;
        }
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addView(createFloatView(context));
        // The view is attached before show runs, because show calls updateViewLayout, and the
        // window manager rejects updates for a view it does not hold.
        windowManager.addView(this, layoutParams);

        // The timer is created before show because the first show schedules two tasks on it.
        timer = new Timer();

        show();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Refreshes the width and height, so the snap midpoint and the right edge match the
        // rotated screen.
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        final int oldX = layoutParams.x;
        final int oldY = layoutParams.y;
        // Both orientations apply the same rule. A right-side ball moves to the new right edge and
        // keeps its y, and a left-side ball keeps both x and y. For example, rotating from a width
        // of 1080 to 1920 moves a right-side ball's x from 1080 to 1920.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (isOnRightSide) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = oldY;
                } else {
                    layoutParams.x = oldX;
                    layoutParams.y = oldY;
                }

                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (isOnRightSide) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = oldY;
                } else {
                    layoutParams.x = oldX;
                    layoutParams.y = oldY;
                }
                break;
        }
        windowManager.updateViewLayout(this, layoutParams);

    }

    private View createFloatView(final Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootFloatView = inflater.inflate(R.layout.sdk7477_widget_floatball, null);
        floatLayout = (FrameLayout) rootFloatView.findViewById(R.id.sdk7477_fl_floatball);
        ballImage = (ImageView) rootFloatView.findViewById(R.id.sdk7477_img_floatball);
        notifyImage = (ImageView) rootFloatView.findViewById(R.id.sdk7477_img_notify);
        menuLayout = (LinearLayout) rootFloatView.findViewById(R.id.sdk7477_ll_menu);
        personView = (TextView) rootFloatView.findViewById(R.id.sdk7477_tv_person);
        personView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
            }
        });
        feedbackView = (TextView) rootFloatView.findViewById(R.id.sdk7477_tv_feedback);
        feedbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
            }
        });

        // The same view gets both touch and click events. onTouch returns false, so the click
        // listener still receives taps.
        rootFloatView.setOnTouchListener(this);
        rootFloatView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Launches SDKActivity with the theme, title, cancelable flag and fragment tag
                // extras, but only when the gesture was not a drag.
                if (!isDragging) {
                    final Intent intent = new Intent(FloatView.this.context, SDKActivity.class);
                    intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Falf);
                    intent.putExtra("KEY_TITLE", FloatView.this.context.getString(R.string.sdk7477_title_falf));
                    intent.putExtra("KEY_CANCELABLE", true);

                    intent.putExtra("KEY_FRAGMENT_TAG", "FalfFragment");
                    // Starting an activity from a non-activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, and this code sets it only on Jelly Bean and later.
                    if (!(FloatView.this.context instanceof Activity)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                    ActivityStack.startActivityWithAnim(FloatView.this.context, intent, R.anim.sdk7477_slide_in_left, R.anim.sdk7477_slide_out_right);
                }

            }
        });
        // Measuring with UNSPECIFIED specs gives the inflated view its natural size before it goes
        // into the WRAP_CONTENT window.
        rootFloatView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return rootFloatView;
    }

    public void setBallImage(int resId) {
        Drawable drawable;
        // The theme-aware getDrawable overload exists only from Lollipop on. Older versions use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(resId, context.getTheme());
        } else {
            drawable = getResources().getDrawable(resId);
        }

        ballImage.setImageDrawable(drawable);
    }

    private void updateSideLayout(boolean isRight) {

        // Converts 4dp and 52dp to pixels at the current density. For example, at density 3.0
        // these are 12px and 156px.
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        final int margin52 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, context.getResources().getDisplayMetrics());
        // On the right, the container and ball gravitate to the end, and feedbackView gets the
        // 52dp right margin. On the left they gravitate to the start, and personView gets the 52dp
        // left margin. Either way the wide gap sits on the screen-edge side.
        if (isRight) {
            FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();
            paramsFlFloat.gravity = Gravity.END | Gravity.CENTER;
            floatLayout.setLayoutParams(paramsFlFloat);
            FrameLayout.LayoutParams paramsFloatImage = (FrameLayout.LayoutParams) ballImage.getLayoutParams();
            paramsFloatImage.gravity = Gravity.END | Gravity.CENTER;
            ballImage.setLayoutParams(paramsFloatImage);
            LinearLayout.LayoutParams paramsMenuStart = (LinearLayout.LayoutParams) personView.getLayoutParams();
            paramsMenuStart.rightMargin = margin;
            paramsMenuStart.leftMargin = margin;
            personView.setLayoutParams(paramsMenuStart);
            LinearLayout.LayoutParams paramsMenuEnd = (LinearLayout.LayoutParams) feedbackView.getLayoutParams();
            paramsMenuEnd.rightMargin = margin52;
            paramsMenuEnd.leftMargin = margin;
            feedbackView.setLayoutParams(paramsMenuEnd);
        } else {
            FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();
            paramsFlFloat.gravity = Gravity.START | Gravity.CENTER;
            floatLayout.setLayoutParams(paramsFlFloat);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ballImage.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.START | Gravity.CENTER;
            ballImage.setLayoutParams(params);

            LinearLayout.LayoutParams paramsMenuStart = (LinearLayout.LayoutParams) personView.getLayoutParams();
            paramsMenuStart.rightMargin = margin;
            paramsMenuStart.leftMargin = margin52;
            personView.setLayoutParams(paramsMenuStart);
            LinearLayout.LayoutParams paramsMenuEnd = (LinearLayout.LayoutParams) feedbackView.getLayoutParams();
            paramsMenuEnd.rightMargin = margin;
            paramsMenuEnd.leftMargin = margin;
            feedbackView.setLayoutParams(paramsMenuEnd);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event cancels the pending hide task, and the release schedules a fresh one.
        cancelAutoHide();
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下
                // getX and getY are relative to the touched view, while getRawX and getRawY used
                // for the position are screen coordinates.
                touchStartX = event.getX();
                touchStartY = event.getY();

                setBallImage(R.drawable.sdk7477_ic_floatball);

                layoutParams.alpha = 1.0f;
                windowManager.updateViewLayout(this, layoutParams);
                isDragging = false;

                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // Movement of more than 3px on either axis counts as a drag. For example, a start
                // of (40,40) and a move to (42,45) gives a y difference of 5, so the ball moves.
                // Smaller jitter leaves isDragging false, so the tap still clicks.
                if (Math.abs(touchStartX - moveX) > 3.0f || Math.abs(touchStartY - moveY) > 3.0f) {
                    isDragging = true;
                    // 如果移动量大于3才移动
                    layoutParams.x = (int) (x - touchStartX);
                    layoutParams.y = (int) (y - touchStartY);
                    // 更新悬浮球控件位置
                    windowManager.updateViewLayout(this, layoutParams);
                    menuLayout.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP: // 抬起
            case MotionEvent.ACTION_CANCEL:

                // Snaps to the nearer edge on release. With a width of 1080, x of 600 is at least
                // 540, so the ball goes to 1080 on the right. x of 300 goes to 0 on the left.
                if (layoutParams.x >= screenWidth / 2) {
                    layoutParams.x = screenWidth;
                    isOnRightSide = true;
                } else if (layoutParams.x < screenWidth / 2) {
                    isOnRightSide = false;
                    layoutParams.x = 0;
                }

                setBallImage(R.drawable.sdk7477_ic_floatball);
                updateSideLayout(isOnRightSide);

                // Saves the snapped position, so the next FloatView restores both the place and
                // the side in setUp.
                savePosition();
                scheduleAutoHide();

                windowManager.updateViewLayout(this, layoutParams);
                touchStartY = touchStartX = 0;
                break;

        }
        return false;
    }

    void savePosition() {
        // The keys must match the ones setUp reads, or the saved position is never restored.
        final int x = layoutParams.x;
        final int y = layoutParams.y;
        ConfigUtils.putInt(context, "KEY_FLOATING_X", x);
        ConfigUtils.putInt(context, "KEY_FLOATING_Y", y);
    }

    private void scheduleAutoHide() {
        hideScheduled = true;
        // Cancels the previous task so only one hide task stays queued on the timer.
        if (hideTask != null) {
            try {
                hideTask.cancel();
                hideTask = null;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        hideTask = new TimerTask() {
            @Override
            public void run() {

                final Message message = handler.obtainMessage();
                message.what = MSG_HIDE_MENU;
                handler.sendMessage(message);

            }
        };
        if (hideScheduled && timer != null) {
            // Sends the first MSG_HIDE_MENU after 6 seconds and then one every 3 seconds until
            // cancelled, and the handler acts only on the first. Once destroy has cleared timer,
            // nothing is scheduled.
            timer.schedule(hideTask, 6000, 3000);
        }
    }


    private void cancelAutoHide() {
        // Only stops the timer task. hideScheduled keeps its value.
        if (null != hideTask) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    private void removeFromWindow() {
        try {
            // removeView throws when the view is not attached, for example on a second destroy.
            // The exception is logged and ignored.
            windowManager.removeView(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hide() {
        // Posts the hide-menu and hide-notify messages to collapse the menu and stop the notify
        // animation. The menu message has an effect only while hideScheduled is still set.
        this.setVisibility(View.GONE);
        final Message message = handler.obtainMessage();
        message.what = MSG_HIDE_MENU;
        handler.sendMessage(message);
        handler.sendEmptyMessage(MSG_HIDE_NOTIFY);

        cancelAutoHide();
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        // Runs once per instance. It sets full opacity, schedules the dim, spins notifyImage and
        // stops the spin 3 seconds later through MSG_HIDE_NOTIFY.
        if (isFirstShow) {
            setBallImage(R.drawable.sdk7477_ic_floatball);

            layoutParams.alpha = 1.0f;
            windowManager.updateViewLayout(this, layoutParams);
            scheduleAutoHide();

            isFirstShow = false;
            final Animation rotaAnimation = AnimationUtils.loadAnimation(context, R.anim.sdk7477_rotate_floatball);
            LinearInterpolator lin = new LinearInterpolator();
            rotaAnimation.setInterpolator(lin);
            notifyImage.startAnimation(rotaAnimation);
            // The stop is posted through the handler because this task runs on the Timer thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    handler.sendEmptyMessage(MSG_HIDE_NOTIFY);
                }
            }, 3000);
        }
    }

    public void destroy() {
        // hide runs first to collapse the menu and cancel the hide task before the view leaves the
        // window.
        hide();
        removeFromWindow();
        cancelAutoHide();
        if (timer != null) {
            // Clearing timer afterwards makes any later scheduleAutoHide schedule nothing.
            timer.cancel();
            timer = null;
        }
        try {
            // Passing null drops every queued callback and message on this handler, so none of
            // them reach views that are no longer in the window.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
