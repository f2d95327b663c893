/*
 * Lets the user pick up to MomentDefine.SelectMaxCount JPEG or PNG images from MediaStore, grouped
 * by folder, and passes the chosen paths joined by | to MainActivity.EndSelectImage. onCreate
 * wires the views, then a single background thread scans the media store. The result is handed to
 * the UI thread, which shows the first entry, the all-images folder, in the grid. The same thread
 * later decodes thumbnails into an LRU cache. The selection is one list of paths shared by every
 * folder, so switching folders keeps it.
 */
package com.torrano.moment.imageloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quamerix.online.R;
import com.torrano.unity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多图选择：按文件夹列出手机里的图片（MediaStore），最多选 MomentDefine.SelectMaxCount 张，
 * 点“确定”后通过 MainActivity.EndSelectImage 把路径（以 | 分隔）交给 Unity。
 */
public class PhotoSelectorActivity extends Activity {
    static final String TAG = "PhotoSelector";
    public static final String Separator = "|";

    /**
     * Filled once on the UI thread after the scan; entry 0 is always the all-images folder.
     */
    private final List<ImageFolder> mFolders = new ArrayList<ImageFolder>();   // 第一个为“所有图片”
    /**
     * Paths in the order they were picked, which is also the order sent back.
     */
    private final List<String> mSelected = new ArrayList<String>();
    /**
     * The folder currently shown in the grid; ImageAdapter reads its list.
     */
    private ImageFolder mFolder;
    private GridView mGridView;
    private TextView mChooseDir, mTotalCount, mSure;
    private PopupWindow mDirPopup;
    private ProgressDialog mProgress;
    /**
     * One thread serves both the scan and the thumbnail decoding, so tasks run one at a time in
     * the order they were submitted.
     */
    private final ExecutorService mLoader = Executors.newSingleThreadExecutor();
    /**
     * The limit is 4 * 1024 * 1024 = 4,194,304, and sizeOf counts bytes, so about 4 MiB of
     * thumbnails fit; a 200x150 ARGB_8888 thumbnail costs 120,000.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** 文件夹：名字、图片路径 */
    static class ImageFolder {
        String name;
        /**
         * Paths in scan order, newest modified first.
         */
        final List<String> images = new ArrayList<String>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        mGridView = (GridView) findViewById(R.id.id_gridView);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mTotalCount = (TextView) findViewById(R.id.id_total_count);
        mSure = (TextView) findViewById(R.id.sureText);
        // The back control closes the screen without returning anything.
        findViewById(R.id.id_top_dir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until at least one image is picked.
                if (mSelected.isEmpty()) {
                    return;
                }
                // Example: picks /a.jpg and then /b.png are sent as "/a.jpg|/b.png".
                MainActivity.getInstance().EndSelectImage(TextUtils.join(Separator, mSelected));
                finish();
            }
        });
        mChooseDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDirPopup();
            }
        });
        // Shows a count of 0 against the maximum before anything loads.
        updateSure();
        // Without mounted storage nothing is scanned, mFolders stays empty and the grid gets no
        // adapter.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, R.string.noStorage, Toast.LENGTH_SHORT).show();
            return;
        }
        mProgress = ProgressDialog.show(this, null, getString(R.string.loading));
        mLoader.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because the query and the exists check on each file touch
                // the disk.
                final List<ImageFolder> folders = scanImages();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.dismiss();
                        // mFolders is changed only here, on the UI thread, after the scan list is
                        // complete.
                        mFolders.addAll(folders);
                        // get(0) cannot fail, because scanImages always puts the all-images folder
                        // first.
                        if (mFolders.get(0).images.isEmpty()) {
                            Toast.makeText(PhotoSelectorActivity.this, R.string.nopic, Toast.LENGTH_SHORT).show();
                        }
                        showFolder(mFolders.get(0));
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow drops queued decode tasks and interrupts the one that is running.
        mLoader.shutdownNow();
    }

    // 扫描 jpg/png 图片，按所在文件夹分组，新图在前
    List<ImageFolder> scanImages() {
        // Keyed by directory path; insertion order puts the folder holding the newest image first.
        LinkedHashMap<String, ImageFolder> byDir = new LinkedHashMap<String, ImageFolder>();
        ImageFolder all = new ImageFolder();
        all.name = getString(R.string.allImgTxt);
        // Reads only the file path column, filtered to JPEG or PNG and sorted by modification
        // date, newest first.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (c != null) {
            while (c.moveToNext()) {
                String path = c.getString(0);
                File dir = new File(path).getParentFile();
                // Skips rows whose file is gone from disk or has no parent directory.
                if (dir == null || !new File(path).exists()) {
                    continue;
                }
                ImageFolder folder = byDir.get(dir.getPath());
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.name = dir.getName();
                    byDir.put(dir.getPath(), folder);
                }
                folder.images.add(path);
                all.images.add(path);
            }
            // Closed only after all rows are read; a null cursor leaves just the empty all-images
            // folder.
            c.close();
        }
        List<ImageFolder> folders = new ArrayList<ImageFolder>();
        folders.add(all);
        folders.addAll(byDir.values());
        Log.i(TAG, "images: " + all.images.size() + ", folders: " + byDir.size());
        return folders;
    }

    void showFolder(ImageFolder folder) {
        mFolder = folder;
        mChooseDir.setText(folder.name);
        mTotalCount.setText(folder.images.size() + "张");
        // A new adapter for each folder, because ImageAdapter takes mFolder's list when it is
        // built.
        mGridView.setAdapter(new ImageAdapter());
    }

    void updateSure() {
        mSure.setText(getString(R.string.sureTxt) + "(" + mSelected.size() + "/" + MomentDefine.SelectMaxCount + ")");
    }

    // 选中或取消一张图片，超过最大数目时提示
    void toggle(String path) {
        // Removing always works, even at the limit; adding is refused once the count equals
        // SelectMaxCount.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() < MomentDefine.SelectMaxCount) {
            mSelected.add(path);
        } else {
            Toast.makeText(this, "最多选择" + MomentDefine.SelectMaxCount + "张", Toast.LENGTH_SHORT).show();
        }
        // Redrawing the grid refreshes the check marks and the dimming on every visible cell.
        updateSure();
        ((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
    }

    // 底部弹出文件夹列表
    void showDirPopup() {
        // Built on first use with the current folder list, then reused.
        if (mDirPopup == null) {
            View content = getLayoutInflater().inflate(R.layout.list_dir, null);
            ListView list = (ListView) content.findViewById(R.id.id_list_dir);
            list.setAdapter(new DirAdapter());
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showFolder(mFolders.get(position));
                    mDirPopup.dismiss();
                }
            });
            // The height is 70% of the window, so a 1920-pixel decor view gives 1344; the true
            // flag makes the popup focusable.
            mDirPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                    getWindow().getDecorView().getHeight() * 7 / 10, true);
            // A transparent background, together with outside touch, lets a tap outside the popup
            // close it.
            mDirPopup.setBackgroundDrawable(new ColorDrawable(0));
            mDirPopup.setOutsideTouchable(true);
            mDirPopup.setAnimationStyle(R.style.anim_popup_dir);
        }
        mDirPopup.showAsDropDown(findViewById(R.id.id_bottom_ly), 0, 0);
    }

    // 后台按控件大小解码缩略图
    void loadImage(final ImageView view, final String path) {
        // The tag records which path this view now wants, so a recycled view ignores late results
        // for an older path.
        view.setTag(path);
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // The placeholder shows until decoding finishes.
        view.setImageResource(R.drawable.pictures_no);
        mLoader.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options op = new BitmapFactory.Options();
                // The first pass reads only the image size and allocates no pixels.
                op.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, op);
                // The sample factor aims at a short side near 200 px: 4000x3000 gives 3000/200 =
                // 15, which the decoder rounds down to the power of two 8, giving 500x375. An
                // image whose short side is under 400 px uses 1.
                op.inSampleSize = Math.max(1, Math.min(op.outWidth, op.outHeight) / 200);
                op.inJustDecodeBounds = false;
                final Bitmap bit = BitmapFactory.decodeFile(path, op);
                // An unreadable file keeps the placeholder and is not cached.
                if (bit == null) {
                    return;
                }
                // LruCache synchronizes its methods, so the worker thread can store into it
                // directly.
                mCache.put(path, bit);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the result if the view was bound to another path in the meantime.
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bit);
                        }
                    }
                });
            }
        });
    }

    /** 列表适配器：除 getView 外的部分 */
    abstract static class ItemAdapter extends BaseAdapter {
        /**
         * Held by reference, so later changes to the list appear after notifyDataSetChanged.
         */
        final List<?> items;

        ItemAdapter(List<?> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as IDs, since the lists have no stable keys.
            return position;
        }
    }

    class ImageAdapter extends ItemAdapter {
        ImageAdapter() {
            // Binds to mFolder's list when constructed, so showFolder must set mFolder first.
            super(mFolder.images);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.grid_item, parent, false);
            }
            // The listeners are recreated on each bind, so a recycled cell toggles its current
            // path.
            final String path = mFolder.images.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.id_item_image);
            ImageView select = (ImageView) convertView.findViewById(R.id.id_item_select);
            loadImage(image, path);
            boolean picked = mSelected.contains(path);
            select.setImageResource(picked ? R.drawable.pictures_selected : R.drawable.picture_unselected);
            // 0x77000000 is black at alpha 0x77, about 47%, and dims a picked image; 0 removes the
            // filter.
            image.setColorFilter(picked ? 0x77000000 : 0);
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            };
            image.setOnClickListener(onClick);
            select.setOnClickListener(onClick);
            return convertView;
        }
    }

    class DirAdapter extends ItemAdapter {
        DirAdapter() {
            super(mFolders);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_dir_item, parent, false);
            }
            ImageFolder folder = mFolders.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
            // After a scan, only the all-images entry can be empty, and only when no image was
            // found.
            if (folder.images.isEmpty()) {
                image.setImageResource(R.drawable.pic_dir);
            } else {
                // The first path is the folder's newest image, used as its cover.
                loadImage(image, folder.images.get(0));
            }
            ((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(folder.name);
            ((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(folder.images.size() + "张");
            return convertView;
        }
    }
}
