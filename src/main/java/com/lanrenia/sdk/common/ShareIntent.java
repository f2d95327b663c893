/*
 * Builds an ACTION_SEND intent from a Builder and launches the system chooser for it. The Builder
 * collects the activity, the MIME type (default text/plain), the text and the chooser title. build
 * copies these into a ShareIntent whose constructor creates the intent once, so shareBySystem can
 * be called repeatedly with the same content.
 */
package com.lanrenia.sdk.common;

import android.app.Activity;
import android.content.Intent;

/**
 * 调用系统分享
 */
public class ShareIntent {

    private final Activity activity;
    private final Intent intent;
    private final String title;

    private ShareIntent(Builder builder) {
        this.activity = builder.activity;
        this.title = builder.title;
        this.intent = new Intent(Intent.ACTION_SEND);
        intent.setType(builder.contentType);
        intent.putExtra(Intent.EXTRA_TEXT, builder.textContent);
    }

    /**
     * 弹出系统的分享选择框
     */
    public void shareBySystem() {
        // Wrapping in a chooser makes the user pick the target app each time instead of using a
        // remembered default.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = "text/plain";
        private String textContent;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareIntent build() {
            return new ShareIntent(this);
        }
    }
}
