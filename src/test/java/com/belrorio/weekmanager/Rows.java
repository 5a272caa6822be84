package com.belrorio.weekmanager;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a list screen as its ListView binds them.
 */
class Rows {

    static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.lvItems);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The names that the list shows, in order.
     */
    static List<String> shown(Activity activity) {
        ListView list = activity.findViewById(R.id.lvItems);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(text(row(activity, i), R.id.tName));
        return names;
    }
}
