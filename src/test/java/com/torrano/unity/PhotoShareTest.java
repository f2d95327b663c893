/*
 * Robolectric tests that drive the photo features of MainActivity through UnityHost command
 * strings. Setup writes an 800x600 beach.jpg and a text file under external storage, then sends
 * the moment path and parameter commands. Each test issues commands, answers the pending photo
 * request with a "result" line where there is one, and checks two things: the messages sent to the
 * Unity object sdkManager, and the pixel size of the files written.
 */
package com.torrano.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.quamerix.online.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The photo jobs (picker, camera and crop, system picker, compression, sharing) through MainActivity via UnityHost. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoShareTest {
    /**
     * This is the root of external storage. The asserts treat $SD in commands as this same folder.
     */
    private String sd;

    @Before
    public void start() throws Exception {
        UnityHost.startPastInit();
        sd = Environment.getExternalStorageDirectory().getPath();
        UnityHost.run("image $SD/DCIM/beach.jpg 800 600");
        // This real text file is the non-image input for the rejection tests.
        Files.write(new File(sd, "notes.txt").toPath(), "not a picture".getBytes());
        // The later asserts find head icons and compressed images under out/, and TakePhotoOnly's
        // photo under out/photo/. Compressed names such as c_3.jpg start with this c and end with
        // this .jpg.
        UnityHost.run("InitMomentPath $SD/out/ $SD/out/photo/ c .jpg");
        UnityHost.run("InitMomentParams 500 100 150 150 80");
    }

    private static boolean heard(String message) {
        // True when the given message reached Unity, addressed to sdkManager.
        return UnityHost.sent().contains("UnitySendMessage sdkManager " + message);
    }

    /** "w x h" of the image file at path. */
    private String size(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is read, not the pixels. If the file can't be decoded, BitmapFactory
        // sets outWidth to -1, giving "-1x-1" for the height too.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sd + "/" + path, bounds);
        return bounds.outWidth + "x" + bounds.outHeight;
    }

    @Test
    public void pickerListsAFolderAndHandsUnityThePickedPathsUpToTheMax() throws Exception {
        UnityHost.run("image $SD/Pictures/a.png 300 300");
        UnityHost.run("image $SD/Pictures/b.jpg 200 100");
        // Both times are set in the future, so a.png is newer than b.jpg, and both are newer than
        // beach.jpg from setup.
        new File(sd, "Pictures/a.png").setLastModified(System.currentTimeMillis() + 2000); // the newest
        new File(sd, "Pictures/b.jpg").setLastModified(System.currentTimeMillis() + 1000);
        UnityHost.run("SelectImage 2 1");
        GridView grid = UnityHost.top().findViewById(R.id.id_gridView);
        // The three images are beach.jpg, a.png and b.jpg. notes.txt is not counted.
        assertEquals(3, grid.getAdapter().getCount()); // all images
        UnityHost.run("click id_choose_dir");
        ListView dirs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_list_dir);
        dirs.performItemClick(null, 1, 1); // Pictures: its newest image comes first
        // This runs the work queued on the main looper by the folder click before the grid is
        // counted again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.id_item_select).performClick();
        // With a maximum of 1, this second pick is not kept, so only a.png is reported; the
        // leading 2 matches SelectImage's first argument.
        grid.getChildAt(1).findViewById(R.id.id_item_select).performClick(); // past the max of 1
        UnityHost.run("click sureText");
        assertTrue(heard("OnSelectImage 2&" + sd + "/Pictures/a.png"));
        // Confirming closes the picker and returns to MainActivity.
        assertTrue(UnityHost.top() instanceof MainActivity);
    }

    @Test
    public void cameraPhotoIsCroppedIntoTheHeadIcons() throws Exception {
        UnityHost.run("TakePhoto");
        UnityHost.run("result $SD/DCIM/beach.jpg");
        assertTrue(heard("OnCreateHeadIcon "));
        // The camera's 800x600 photo becomes two square icons, one 150 and one 100 pixels wide.
        assertEquals("150x150", size("out/headIconBig.jpg"));
        assertEquals("100x100", size("out/headIconSmall.jpg"));
    }

    @Test
    public void cropOfANonImageIsAHeadIconError() throws Exception {
        UnityHost.run("CropSelectImg $SD/notes.txt");
        assertTrue(heard("OnMomentErr 1"));
        // A failed crop writes no icon file.
        assertFalse(new File(sd, "out/headIconBig.jpg").exists());
    }

    @Test
    public void photoOnlyReturnsItsPathAndACancelledOneAnError() throws Exception {
        UnityHost.run("TakePhotoOnly $SD/out/photo/p.jpg");
        UnityHost.run("result $SD/DCIM/beach.jpg");
        assertTrue(heard("OnTakePhotoReturn " + sd + "/out/photo/p.jpg"));
        // The returned photo keeps its full 800x600 size.
        assertEquals("800x600", size("out/photo/p.jpg"));
        UnityHost.run("TakePhotoOnly $SD/out/photo/q.jpg");
        UnityHost.run("result cancel");
        // A cancelled camera gives the same error code, 1, as a crop of a non-image.
        assertTrue(heard("OnMomentErr 1"));
        assertTrue(UnityHost.top() instanceof MainActivity);
    }

    @Test
    public void systemPickerSavesThePhotoItsThumbnailAndItsSquare() throws Exception {
        UnityHost.run("InitPhoto jpg _thumb _rect false false 80");
        UnityHost.run("ShowPhoto $SD/DCIM p 300 128 200");
        UnityHost.run("result $SD/DCIM/beach.jpg");
        assertTrue(heard("OnSaveImageSuccess PHOTO_THUMB"));
        assertTrue(heard("OnSaveImageSuccess PHOTO_RECT"));
        // The asserted sizes keep the photo's 4:3 shape. p.jpg has a short side of 300 (600
        // becomes 300 and 800 becomes 400), and the thumbnail has a short side of 200 (800·200/600
        // = 266.67, truncated to 266).
        assertEquals("400x300", size("DCIM/p.jpg"));
        assertEquals("266x200", size("DCIM/p_thumb.jpg")); // 4:3 as the photo
        assertEquals("200x200", size("DCIM/p_rect.jpg"));
    }

    @Test
    public void systemPickerSavesAPhotoStillAboveTheMaxSizeAtQualityZero() throws Exception {
        UnityHost.run("InitPhoto jpg _thumb _rect false false 80");
        UnityHost.run("ShowPhoto $SD/DCIM p 600 1 200"); // at most 1 KB
        UnityHost.run("result $SD/DCIM/beach.jpg");
        assertTrue(heard("OnSaveImageSuccess PHOTO_RECT"));
        // The size limit can't be met, yet success is still reported and the saved photo stays at
        // 800x600.
        assertEquals("800x600", size("DCIM/p.jpg"));
    }

    @Test
    public void systemPickerRejectsANonImage() throws Exception {
        UnityHost.run("ShowPhoto $SD/DCIM p 300 128 200");
        UnityHost.run("result $SD/notes.txt");
        // The non-image check works even without an InitPhoto call first.
        assertTrue(heard("OnPhotoError PHOTO_ERROR_NOT_IMAGE"));
    }

    @Test
    public void compressWritesTheImageAndItsSquare() throws Exception {
        UnityHost.run("CompressImage $SD/DCIM/beach.jpg 3");
        // The id 3 comes back in the message and forms part of both file names.
        assertTrue(heard("OnEndCompress 3"));
        assertEquals("800x600", size("out/c_3.jpg"));
        assertEquals("100x100", size("out/c_rect_3.jpg"));
    }

    @Test
    public void compressKeepsInitPhotosShortSideAndSquareSide() throws Exception {
        // Calling BitmapUtil directly changes the settings made in setup: the square comes out
        // 60x60 instead of 100x100, while the full image stays 800x600.
        com.torrano.moment.bitmap.BitmapUtil.InitPhoto(".jpg", "_rect", 128, 80, 60, 500, true);
        UnityHost.run("CompressImage $SD/DCIM/beach.jpg 5");
        assertEquals("800x600", size("out/c_5.jpg"));
        assertEquals("60x60", size("out/c_rect_5.jpg"));
    }

    @Test
    public void compressOfANonImageIsASaveError() throws Exception {
        UnityHost.run("CompressImage $SD/notes.txt 4");
        // Compression failures use code 2, while crop and camera failures use 1.
        assertTrue(heard("OnMomentErr 2"));
        assertFalse(new File(sd, "out/c_4.jpg").exists());
    }

    @Test
    public void compressByScaleWritesTheScaledImage() throws Exception {
        UnityHost.run("CompressImgByScale $SD/DCIM/beach.jpg $SD/DCIM/s.jpg 200 150 80");
        assertTrue(heard("OnImgScaleCompressReturn " + sd + "/DCIM/s.jpg"));
        // The output has exactly the width and height given, a quarter of 800x600.
        assertEquals("200x150", size("DCIM/s.jpg"));
    }

    @Test
    public void shareLinkOffersTheLinkToOtherApps() throws Exception {
        assertEquals("system", UnityHost.run("getSurportShareList"));
        // The text shared is the description, a newline and the link; the title 来玩 is not part of
        // EXTRA_TEXT.
        UnityHost.run("shareLink http://game.example/dl 来玩 一起来玩 \"\" system");
        // The captured intent is the chooser, and the share itself is the intent inside
        // EXTRA_INTENT.
        Intent send = UnityHost.outside.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("一起来玩\nhttp://game.example/dl", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("\u9352\u55d5\u97e9\u93b4\u612c\u59db", ShadowToast.getTextOfLatestToast()); // ShareTool's "shared"
    }

    @Test
    public void shareImageOffersTheImageAndRefusesANonImage() throws Exception {
        UnityHost.run("shareImage $SD/DCIM/beach.jpg system");
        Intent send = UnityHost.outside.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(sd, "DCIM/beach.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", send.getType());
        UnityHost.run("shareImage $SD/notes.txt system");
        assertEquals("\u9352\u55d5\u97e9\u6fb6\u8fab\u89e6not an image: " + sd + "/notes.txt",
                ShadowToast.getTextOfLatestToast()); // ShareTool's "share failed"
    }

    @Test
    public void selfSpreadHandsUnityTheRolesShareUrl() throws Exception {
        UnityHost.run("selfSpread r1 role 10 s1 server1 http://game.example/dl");
        // The URL is the link with roleId and serverId appended. The role name, level and server
        // name do not appear in it.
        String url = "http://game.example/dl?roleId=r1&serverId=s1";
        // The fields are joined by "|": the same URL three times, then the app icon's resource URI
        // and a fixed tag.
        assertTrue(heard("OnGetShareUrl " + url + "|" + url + "|" + url + "|android.resource://com.quamerix.yx7477/"
                + R.drawable.app_icon + "|yx7477"));
    }
}
