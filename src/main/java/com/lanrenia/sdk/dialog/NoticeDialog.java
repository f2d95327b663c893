/*
 * Shows a notice with a title, an image downloaded from a URL and a close button. Set the title
 * and image URL before the first show, because onCreate reads them once. onCreate then starts a
 * background task that downloads the image and puts it into the image view on the main thread.
 * show() resizes the window to a share of the display that depends on orientation. Taps on the
 * close button and the image go to two caller listeners.
 */
package com.lanrenia.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.sdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NoticeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView closeView;
    private ImageView imageView;
    private TextView titleView;

    private String title;
    private String imageUrl;

    private OnClickListener closeListener;
    private OnClickListener contentListener;

    public NoticeDialog(Context context) {
        this(context, R.style.SDK7477Theme_Dialog);
    }

    public NoticeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk7477_dialog_notice);
        titleView = findViewById(R.id.sdk7477_notice_title);
        imageView = findViewById(R.id.sdk7477_notice_image);
        // If setTitle was never called, the title is null and the view shows no text.
        titleView.setText(getTitleText());
        ImageLoadTask imgLoadTask = new ImageLoadTask(imageView);
        // The String array becomes the raw AsyncTask's parameter array as it is, which is why
        // doInBackground can cast it back to String[].
        imgLoadTask.execute(new String[]{getImageUrl()});
        closeView = findViewById(R.id.sdk7477_notice_close);
        closeView.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // The resize runs after super.show() so that the window attributes exist. For example, a
        // 1080x1920 portrait display gives 864 by 768. An orientation that is neither landscape
        // nor portrait keeps the current size.
        try {
            WindowManager wmManager = getWindow().getWindowManager();
            Display display = wmManager.getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = getWindow()
                    .getAttributes();
            // 横向时对话框占屏幕宽高的60%，竖向时占80%宽度、40%高度
            Configuration configuration = context
                    .getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (int) (display.getWidth() * 0.6);
                layoutParams.height = (int) (display.getHeight() * 0.6);
            } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

                layoutParams.width = (int) (display.getWidth() * 0.8);
                layoutParams.height = (int) (display.getHeight() * 0.4);
            }
            getWindow().setAttributes(layoutParams);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    private String getTitleText() {
        return title;
    }

    private String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The text is stored as a String for onCreate to use, and a null title throws
        // NullPointerException at toString().
        this.title = title.toString();
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
        this.title = context.getString(titleId);
    }

    public void setImageUrl(String imgUrl) {
        this.imageUrl = imgUrl;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, close dismisses the dialog; with one, the listener decides. An image
        // tap does nothing unless a content listener is set. Both taps report BUTTON_POSITIVE, so
        // a caller tells them apart by which listener runs.
        if (v == closeView) {
            if (null != closeListener) {
                closeListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            } else {
                this.dismiss();
            }
        }
        if (v == imageView) {
            if (null != contentListener) {
                contentListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }

    public void setCloseListener(OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setContentListener(OnClickListener contentListener) {
        this.contentListener = contentListener;
    }

    /**
     * Downloads a single image URL away from the main thread and shows the result. On any failure
     * it shows null, which clears the image.
     */
    public class ImageLoadTask extends AsyncTask {

        private ImageView imageView;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadBitmap((String[]) objects);
        }

        protected Bitmap downloadBitmap(String... strings) {

            Bitmap bm = null;
            // A null or malformed URL, or any I/O error (including an HTTP error status), prints a
            // stack trace and returns a null bitmap. decodeStream also returns null for data it
            // cannot decode. The stream is closed before the connection is disconnected.
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try (InputStream is = conn.getInputStream()) {
                    bm = BitmapFactory.decodeStream(is);
                } finally {
                    conn.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Object o) {
            showBitmap((Bitmap) o);
        }

        protected void showBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            imageView.setImageBitmap(bitmap);
        }

    }
}
