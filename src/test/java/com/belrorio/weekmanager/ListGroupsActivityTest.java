package com.belrorio.weekmanager;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListGroupsActivityTest {

    @Test
    public void startsTheLauncher() {
        ListGroupsActivity activity = Robolectric.buildActivity(ListGroupsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvItems);
        assertEquals(0, list.getCount());
    }
}
