/*
 * Runs without a layout, and the intent's "type" extra picks the flow. For "cutImg", the image at
 * "path" is cropped at once and the activity finishes. For any other type, the camera app is asked
 * to write to photoPath. onActivityResult then either hands that path to
 * MainActivity.OnTakePhotoReturn ("takePhotoOnly") or crops it into the head icon. Each failure
 * goes through fail(), which reports the head-icon error code and finishes.
 */
package com.torrano.moment.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.torrano.moment.bitmap.BitmapUtil;
import com.torrano.moment.imageloader.MomentDefine;
import com.torrano.unity.MainActivity;

import java.io.File;

/**
 * 拍照与裁剪（无界面）：
 * takePhoto：相机拍到 MomentDefine.GetPhotoName()，再裁剪成头像；
 * cutImg：把 path 的图片从中心裁剪成 CropSizeWidth x CropSizeHeight，交给 BitmapUtil.CreateHeadIcon；
 * takePhotoOnly：相机拍到 photoPath，路径通过 OnTakePhotoReturn 返回。
 * 失败时 MomentError(MOMENT_ERROR_CODE_HEADICON)。
 */
public class WebViewActivity extends Activity {
    static final String TAG = "WebViewActivity";
    /**
     * Request code that onActivityResult matches before reading photoPath.
     */
    static final int TAKE_PHOTO = 1;

    String type;
    String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        if ("cutImg".equals(type)) {
            cropImg(getIntent().getStringExtra("path"));
            finish();
            // Skips the camera launch; cropImg has already handed off the icon or reported
            // failure.
            return;
        }
        // Assigned before the savedInstanceState check, so a recreated instance still has the path
        // that onActivityResult reads.
        photoPath = "takePhotoOnly".equals(type) ? getIntent().getStringExtra("photoPath") : MomentDefine.GetPhotoName();
        if (savedInstanceState != null) {
            return; // 相机返回前本页被重建：等结果
        }
        File photo = new File(photoPath);
        // The camera writes into this path, so its directory has to exist.
        photo.getParentFile().mkdirs();
        // Removes any earlier photo, so the length check in onActivityResult can only pass on a
        // file the camera has just written.
        photo.delete();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        try {
            startActivityForResult(camera, TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no camera app");
            fail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO) {
            return;
        }
        // A missing file has length 0, so a RESULT_OK with no photo still counts as a failure.
        if (resultCode != RESULT_OK || new File(photoPath).length() == 0) {
            fail();
            return;
        }
        if ("takePhotoOnly".equals(type)) {
            MainActivity.getInstance().OnTakePhotoReturn(photoPath);
        } else {
            cropImg(photoPath);
        }
        finish();
    }

    // 从中心按裁剪框比例截取，缩放到 CropSizeWidth x CropSizeHeight
    void cropImg(String path) {
        int w = MomentDefine.CropSizeWidth, h = MomentDefine.CropSizeHeight;
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        // A bounds-only decode allocates no pixels; outWidth and outHeight stay negative when the
        // file can't be decoded.
        BitmapFactory.decodeFile(path, op);
        if (op.outWidth <= 0 || op.outHeight <= 0) {
            Log.e(TAG, "not an image: " + path);
            fail();
            return;
        }
        // Takes the smaller ratio so that both sides stay at least the crop size. For example, a
        // 4000x3000 file with a 200x200 crop gives min(20, 15) = 15, and the decoder may round
        // that down to a power of two.
        op.inSampleSize = Math.max(1, Math.min(op.outWidth / w, op.outHeight / h));
        op.inJustDecodeBounds = false;
        Bitmap bit = BitmapFactory.decodeFile(path, op);
        // Picks the largest w:h rectangle that fits, centred. For example, a 500x375 bitmap with a
        // 200x200 crop gives scale 1.875, a 375x375 rectangle, x = 62 and y = 0.
        float scale = Math.min(bit.getWidth() / (float) w, bit.getHeight() / (float) h);
        int cw = Math.round(w * scale), ch = Math.round(h * scale);
        Bitmap rect = Bitmap.createBitmap(bit, (bit.getWidth() - cw) / 2, (bit.getHeight() - ch) / 2, cw, ch);
        Bitmap head = Bitmap.createScaledBitmap(rect, w, h, true);
        BitmapUtil.CreateHeadIcon(head);
    }

    void fail() {
        MainActivity.getInstance().MomentError(MomentDefine.MOMENT_ERROR_CODE_HEADICON);
        finish();
    }
}
