package com.torrano.moment.photo;

import android.app.Activity;

// filled in by «Game side: photo picker, camera and crop, image compression, sharing»
public class WebViewActivity extends Activity {
}
