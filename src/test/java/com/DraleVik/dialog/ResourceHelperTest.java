/*
 * Checks that ResourceHelper finds a layout and a view id by name with the same values as the
 * directly referenced ids, and that the found layout inflates with its switch view. An unknown
 * name gives 0, while a null context gives -1.
 */
package com.DraleVik.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.soldavio.md.resources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceHelperTest {

    @Test
    public void looksUpLayoutsAndViewsByNameUnderTheIdsOfR() {
        Context context = RuntimeEnvironment.getApplication();
        int layout = ResourceHelper.getLayoutResourceId(context, "joy_toast_view");
        assertEquals(R.layout.joy_toast_view, layout);
        assertEquals(R.id.l_toast_text, ResourceHelper.getIdResourceId(context, "l_toast_text"));
        View view = LayoutInflater.from(context).inflate(layout, null);
        assertNotNull(view.findViewById(R.id.l_toast_switch));
        assertEquals(0, ResourceHelper.getIdResourceId(context, "no_such_view"));
        assertEquals(-1, ResourceHelper.getIdResourceId(null, "l_toast_text"));
    }
}
