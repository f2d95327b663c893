/*
 * Plain mutable holder for a message's title, content, type and extra values.
 */
package com.lanrenia.sdk.message;

import android.os.Bundle;

public final class MessageData {
    public String title;
    public String content;
    public String type;
    public Bundle extras;
}
