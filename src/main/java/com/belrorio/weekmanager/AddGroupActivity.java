/*
 * Form for creating a group or, when an existing Group arrives as the serialized "group" extra,
 * for editing or deleting it. onCreate opens a GroupDAO that onDestroy closes. It fills the fields
 * from the passed Group and shows the delete button only in that edit mode. save rejects a blank
 * name or a name held by another group, then creates or updates the row and finishes, so the
 * launcher's onResume reload picks up the change.
 */
package com.belrorio.weekmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belrorio.weekmanager.dao.GroupDAO;
import com.belrorio.weekmanager.model.Group;
import com.belrorio.weekmanager.util.Globals;

/**
 * Adds a Group, or edits and deletes the Group handed in as "group".
 */
public class AddGroupActivity extends Activity {

    public static final String TAG = "AddGroupActivity";

    private GroupDAO mGroupDao;
    private Group mGroup;
    private EditText mName, mDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        mGroupDao = new GroupDAO(this);
        // Null when the activity is started from the add button; this null is what selects create
        // mode here and in save.
        mGroup = (Group) getIntent().getSerializableExtra("group");
        mName = findViewById(R.id.eName);
        mDescription = findViewById(R.id.eDescription);
        findViewById(R.id.bSave).setOnClickListener(v -> save());
        if (mGroup != null) {
            mName.setText(mGroup.getName());
            mDescription.setText(mGroup.getDescription());
            View delete = findViewById(R.id.bDelete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(v -> {
                // Its templates are deleted too
                mGroupDao.deleteGroup(mGroup);
                finish();
            });
        }
    }

    @Override
    protected void onDestroy() {
        mGroupDao.close();
        super.onDestroy();
    }

    private void save() {
        String name = mName.getText().toString();
        String description = mDescription.getText().toString();
        if (!Globals.isValidValue(name)) {
            Globals.showToastMessage(getString(R.string.empty_name), this);
            return;
        }
        long id = mGroupDao.groupExists(name);
        // A match on the edited group's own id is let through, so saving without renaming works;
        // -1 is taken as no group with that name.
        if (id != -1 && (mGroup == null || id != mGroup.getId())) {
            Globals.showToastMessage(getString(R.string.group_exists), this);
            return;
        }
        // New groups get an empty color and icon and the order index the list passed in, or 0
        // without it; edits keep color, index and icon from the passed Group.
        if (mGroup == null)
            mGroupDao.createGroup(name, description, "", getIntent().getLongExtra("extra_list_index", 0), "");
        else
            mGroupDao.updateGroup(name, description, mGroup.getColor(), mGroup.getIndex(), mGroup.getId(), mGroup.getIcon());
        finish();
    }
}
