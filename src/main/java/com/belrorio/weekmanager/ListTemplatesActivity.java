/*
 * Screen listing one group's templates. The group id and name are read from the launching extras;
 * the id selects the rows loaded and, with the name and the next order index, is forwarded to
 * AddTemplateActivity. Sorting uses the same static-field and broadcast scheme as the group list,
 * writing each template's new index and reloading. A third broadcast reports a favourite change by
 * row position and status, which is copied onto the in-memory item so the row redraws without a
 * reload. onResume reloads, so returning from the form shows its changes.
 */
package com.belrorio.weekmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.belrorio.weekmanager.adapter.ListTemplatesAdapter;
import com.belrorio.weekmanager.dao.DBHelper;
import com.belrorio.weekmanager.dao.TemplateDAO;
import com.belrorio.weekmanager.model.Template;
import com.belrorio.weekmanager.util.Globals;
import com.belrorio.weekmanager.util.SortingHelper;

import java.util.List;

/**
 * Lists the templates of one group, adds them, takes in favourite changes and sorts them.
 */
public class ListTemplatesActivity extends Activity {

    public static final String TAG = "ListTemplatesActivity";

    /**
     * Sorting state shared with ListTemplatesAdapter, as in ListGroupsActivity.
     */
    public static boolean sortingContext;
    /**
     * Static so ListTemplatesAdapter can read and set them; they are cleared on create, on each
     * sort toggle and after a reorder.
     */
    public static Template templateToMove, templateToReorder;

    private TemplateDAO mTemplateDao;
    private ListTemplatesAdapter mAdapter;
    private long mGroupId;
    private String mGroupName;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.belrorio.weekmanager.TEMPLATES_SORTING_CHANGED".equals(action)) {
                // Both selections must be set first; row i of the adapter gets positions[i] as its
                // stored index, and loadTemplates then shows the new order.
                long[] positions = SortingHelper.getNewPositions(mAdapter.getCount(), templateToMove.getPosition(), templateToReorder.getPosition());
                for (int i = 0; i < positions.length; i++)
                    mTemplateDao.updateTemplate(positions[i], mAdapter.getItem(i).getId(), DBHelper.COLUMN_TEMPLATE_INDEX);
                templateToMove = null;
                templateToReorder = null;
                loadTemplates();
            } else {
                // The adapter changed only the stored row
                if ("com.belrorio.weekmanager.FAVORITE_STATUS_CHANGED".equals(action))
                    mAdapter.getItem(intent.getIntExtra("POSITION", 0)).setFavorite(intent.getIntExtra("FAVORITE_STATUS", 0));
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        sortingContext = false;
        templateToMove = null;
        templateToReorder = null;
        // Becomes -1 when the extra is missing, and that value is passed to getTemplatesOfGroup
        // and to the add form.
        mGroupId = getIntent().getLongExtra("extra_key_selected_group_id", -1);
        mGroupName = getIntent().getStringExtra("extra_key_selected_group_name");
        setTitle(mGroupName);
        mTemplateDao = new TemplateDAO(this);
        // onResume loads the templates
        mAdapter = new ListTemplatesAdapter(this, null, mTemplateDao);

        ListView listView = findViewById(R.id.lvItems);
        listView.setAdapter(mAdapter);
        findViewById(R.id.bAdd).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_key_selected_group_id", mGroupId);
            bundle.putString("extra_key_selected_group_name", mGroupName);
            bundle.putLong("extra_list_index", getNextListIndex(mAdapter.getItems()));
            Globals.startGenericActivity(this, bundle, 0, AddTemplateActivity.class);
        });
        findViewById(R.id.bSort).setOnClickListener(v -> {
            sortingContext = !sortingContext;
            templateToMove = null;
            templateToReorder = null;
            mAdapter.notifyDataSetChanged();
        });

        IntentFilter filter = new IntentFilter("com.belrorio.weekmanager.TEMPLATE_TO_MOVE_SELECTED");
        filter.addAction("com.belrorio.weekmanager.TEMPLATES_SORTING_CHANGED");
        filter.addAction("com.belrorio.weekmanager.FAVORITE_STATUS_CHANGED");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTemplates();
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes before closing the DAO, so no later broadcast reaches a closed DAO.
        unregisterReceiver(mReceiver);
        mTemplateDao.close();
        super.onDestroy();
    }

    private void loadTemplates() {
        mAdapter.setItems(mTemplateDao.getTemplatesOfGroup(mGroupId));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Gets the order position for a new Template
     *
     * @param templates -> The Templates listed
     * @return long -> One more than their highest position, 0 when there are none
     */
    public static long getNextListIndex(List<Template> templates) {
        // Same rule as the group list: one past the largest index, 0 for null or an empty list.
        // For example, indexes 1 and 3 give 4.
        long next = 0;
        if (templates != null)
            for (Template template : templates)
                next = Math.max(next, template.getIndex() + 1);
        return next;
    }
}
