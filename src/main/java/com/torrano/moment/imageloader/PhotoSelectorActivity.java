package com.torrano.moment.imageloader;

import android.app.Activity;

// filled in by «Game side: photo picker, camera and crop, image compression, sharing»
public class PhotoSelectorActivity extends Activity {
}
