package com.seldaren.android.jetTube2;

import static org.junit.Assert.assertNotNull;

import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void launcherScreenShowsSearchFieldAndList() {
        test_main_view main = Robolectric.buildActivity(test_main_view.class).setup().get();
        assertNotNull((AutoCompleteTextView) main.findViewById(R.id.query));
        assertNotNull((ListView) main.findViewById(android.R.id.list));
    }
}
