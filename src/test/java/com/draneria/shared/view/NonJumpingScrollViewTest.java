package com.draneria.shared.view;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scroll view can be declared in a layout: the inflater builds it from the layout's attributes. */
@RunWith(RobolectricTestRunner.class)
public class NonJumpingScrollViewTest {

    @Test
    public void theInflaterBuildsItFromALayoutTag() throws Exception {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .createView(NonJumpingScrollView.class.getName(), null, Robolectric.buildAttributeSet().build());

        assertEquals(NonJumpingScrollView.class, view.getClass());
    }
}
