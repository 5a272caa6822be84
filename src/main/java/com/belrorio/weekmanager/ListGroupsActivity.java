/*
 * Launcher screen listing every group from GroupDAO through ListGroupsAdapter. Tapping a row opens
 * the group's template list, or goes straight to a new-template form when the group has none. The
 * add button opens AddGroupActivity with the next free order index. Sorting runs through the
 * static sortingContext, groupToMove and groupToReorder fields and two broadcast actions: a
 * selection only redraws, while a sorting change rewrites every row's stored index and reloads.
 * Groups reload in each onResume, so changes made in the forms show on return.
 */
package com.belrorio.weekmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.belrorio.weekmanager.adapter.ListGroupsAdapter;
import com.belrorio.weekmanager.dao.DBHelper;
import com.belrorio.weekmanager.dao.GroupDAO;
import com.belrorio.weekmanager.dao.TemplateDAO;
import com.belrorio.weekmanager.model.Group;
import com.belrorio.weekmanager.util.Globals;
import com.belrorio.weekmanager.util.SortingHelper;

import java.util.List;

/**
 * The launcher: lists all groups, adds them, opens their templates and sorts them.
 */
public class ListGroupsActivity extends Activity {

    public static final String TAG = "ListGroupsActivity";

    /**
     * Sorting state shared with ListGroupsAdapter: the first tap on an edit button while sorting
     * picks groupToMove, the second picks groupToReorder, whose place it takes.
     */
    public static boolean sortingContext;
    /**
     * Static so the adapter can read and set them; onCreate and each sort toggle reset them to
     * null, and the receiver clears them after a reorder.
     */
    public static Group groupToMove, groupToReorder;

    private GroupDAO mGroupDao;
    private TemplateDAO mTemplateDao;
    private ListGroupsAdapter mAdapter;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.belrorio.weekmanager.GROUPS_SORTING_CHANGED".equals(intent.getAction())) {
                // Both selections must be set before this broadcast arrives, otherwise getPosition
                // is called on null. Each entry of positions is written as the index of the
                // adapter item in the same row; the test moving B from row 1 onto row 3 of A to E
                // expects A, C, D, B, E.
                long[] positions = SortingHelper.getNewPositions(mAdapter.getCount(), groupToMove.getPosition(), groupToReorder.getPosition());
                for (int i = 0; i < positions.length; i++)
                    mGroupDao.updateGroup(positions[i], mAdapter.getItem(i).getId(), DBHelper.COLUMN_GROUP_INDEX);
                groupToMove = null;
                groupToReorder = null;
                // Reloads so the list shows the new order read back from the database rather than
                // the old item order.
                loadGroups();
            } else
                mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Statics outlive an activity instance, so sorting state left by an earlier launcher is
        // cleared here.
        sortingContext = false;
        groupToMove = null;
        groupToReorder = null;
        mGroupDao = new GroupDAO(this);
        mTemplateDao = new TemplateDAO(this);
        // onResume loads the groups
        mAdapter = new ListGroupsAdapter(this, null, mGroupDao, mTemplateDao);

        ListView listView = findViewById(R.id.lvItems);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Group group = mAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putLong("extra_key_selected_group_id", group.getId());
            bundle.putString("extra_key_selected_group_name", group.getName());
            // A group without templates skips the empty list and opens the form for its first
            // template, with order index 0.
            if (group.getNoTemplates() > 0)
                Globals.startGenericActivity(this, bundle, 0, ListTemplatesActivity.class);
            else {
                // The group's first template
                bundle.putLong("extra_list_index", 0);
                Globals.startGenericActivity(this, bundle, 0, AddTemplateActivity.class);
            }
        });
        findViewById(R.id.bAdd).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_list_index", getNextListIndex(mAdapter.getItems()));
            Globals.startGenericActivity(this, bundle, 0, AddGroupActivity.class);
        });
        findViewById(R.id.bSort).setOnClickListener(v -> {
            sortingContext = !sortingContext;
            groupToMove = null;
            groupToReorder = null;
            mAdapter.notifyDataSetChanged();
        });

        IntentFilter filter = new IntentFilter("com.belrorio.weekmanager.GROUP_TO_MOVE_SELECTED");
        filter.addAction("com.belrorio.weekmanager.GROUPS_SORTING_CHANGED");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadGroups();
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes before closing the DAOs, so no broadcast handled here can reach a
        // closed DAO.
        unregisterReceiver(mReceiver);
        mGroupDao.close();
        mTemplateDao.close();
        super.onDestroy();
    }

    private void loadGroups() {
        mAdapter.setItems(mGroupDao.getAllGroups());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Gets the order position for a new Group
     *
     * @param groups -> The Groups listed
     * @return long -> One more than their highest position, 0 when there are none
     */
    public static long getNextListIndex(List<Group> groups) {
        // One past the largest index: for example, indexes 0, 4 and 2 give 5, so gaps are never
        // filled. Null or an empty list gives 0.
        long next = 0;
        if (groups != null)
            for (Group group : groups)
                next = Math.max(next, group.getIndex() + 1);
        return next;
    }
}
