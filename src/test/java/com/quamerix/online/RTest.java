package com.quamerix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's hand-kept R: its literal ids resolve to its resources at run time. */
@RunWith(RobolectricTestRunner.class)
public class RTest {
    @Test
    public void literalIdsResolveToTheirResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("app_icon", app.getResources().getResourceEntryName(R.drawable.app_icon));
        assertEquals("所有图片", app.getString(R.string.allImgTxt));
        View picker = LayoutInflater.from(app).inflate(R.layout.activity_photo_selector, null);
        assertTrue(picker.findViewById(R.id.id_gridView) instanceof GridView);
    }
}
