/*
 * Robolectric tests that drive ListGroupsActivity and AddGroupActivity through their real views,
 * with GroupDAO and TemplateDAO on the test application's context. Each test seeds groups with
 * group, starts the launcher with start, clicks buttons and list rows, and uses follow to open the
 * activity the click started. Results are checked both in the database through stored and on
 * screen through the Rows helpers. mController is kept so a test can pause and resume the launcher
 * to trigger its reload. Sorting tests idle the main looper so pending broadcasts are delivered
 * before the asserts.
 */
package com.belrorio.weekmanager;

import static com.belrorio.weekmanager.Rows.row;
import static com.belrorio.weekmanager.Rows.shown;
import static com.belrorio.weekmanager.Rows.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belrorio.weekmanager.dao.GroupDAO;
import com.belrorio.weekmanager.dao.TemplateDAO;
import com.belrorio.weekmanager.model.Group;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListGroupsActivityTest {

    private Context mContext;
    private GroupDAO mGroupDao;
    private TemplateDAO mTemplateDao;
    /**
     * Held so a test can pause and resume the same launcher instance, which runs its onResume
     * reload.
     */
    private ActivityController<ListGroupsActivity> mController;

    @Before
    public void open() {
        mContext = RuntimeEnvironment.getApplication();
        mGroupDao = new GroupDAO(mContext);
        mTemplateDao = new TemplateDAO(mContext);
    }

    /**
     * Each seeded template is flagged for Monday only, with no times, and indexed from 0 upward
     * within its group.
     */
    private Group group(String name, long index, int templates) {
        Group group = mGroupDao.createGroup(name, name + " description", "color", index, "icon");
        for (int i = 0; i < templates; i++)
            mTemplateDao.createTemplate("t" + i, "", "", "", 1, 0, 0, 0, 0, 0, 0, 0, 0, group.getId(), i, "");
        return group;
    }

    private ListGroupsActivity start() {
        mController = Robolectric.buildActivity(ListGroupsActivity.class).setup();
        return mController.get();
    }

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (Group group : mGroupDao.getAllGroups())
            names.add(group.getName());
        return names;
    }

    /**
     * Builds the next activity from the intent the source actually started, so the extras reach it
     * as the app passes them; the assert fails when a different activity was started.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    private static void save(Activity form, String name) {
        ((EditText) form.findViewById(R.id.eName)).setText(name);
        form.findViewById(R.id.bSave).performClick();
    }

    @Test
    public void startsTheLauncher() {
        group("Work", 0, 2);
        group("Home", 1, 0);
        ListGroupsActivity activity = start();
        assertEquals(List.of("Work", "Home"), shown(activity));
        assertEquals("2", text(row(activity, 0), R.id.tTemplates));
        // A group with no templates shows an empty count rather than 0.
        assertEquals("", text(row(activity, 1), R.id.tTemplates));
    }

    @Test
    public void addsGroupRefusingEmptyAndDuplicateNames() {
        group("Work", 4, 0);
        ListGroupsActivity activity = start();
        activity.findViewById(R.id.bAdd).performClick();
        AddGroupActivity form = follow(activity, AddGroupActivity.class);
        assertEquals(View.GONE, form.findViewById(R.id.bDelete).getVisibility());

        // A name of only a space is refused because isValidValue trims before checking.
        save(form, " ");
        assertEquals(form.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        save(form, "Work");
        assertEquals(form.getString(R.string.group_exists), ShadowToast.getTextOfLatestToast());
        // Both refusals leave the form open for another try.
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.eDescription)).setText("at home");
        save(form, "Home");
        assertTrue(form.isFinishing());
        Group added = mGroupDao.getGroupById(mGroupDao.groupExists("Home"));
        assertEquals("at home", added.getDescription());
        // The existing index 4 makes getNextListIndex give 5 to the new group.
        assertEquals(5, added.getIndex());

        // Pausing and resuming runs loadGroups, which is how the new group reaches the list.
        mController.pause().resume();
        assertEquals(List.of("Work", "Home"), shown(activity));
    }

    @Test
    public void editsGroupKeepingItsOwnName() {
        Group work = group("Work", 3, 0);
        ListGroupsActivity activity = start();
        row(activity, 0).findViewById(R.id.bEdit).performClick();
        AddGroupActivity form = follow(activity, AddGroupActivity.class);
        assertEquals("Work", ((EditText) form.findViewById(R.id.eName)).getText().toString());

        ((EditText) form.findViewById(R.id.eDescription)).setText("office");
        // Saving under its own name must pass the duplicate check, and the unedited color, icon
        // and index must survive the update.
        save(form, "Work");
        assertTrue(form.isFinishing());
        Group edited = mGroupDao.getGroupById(work.getId());
        assertEquals("office", edited.getDescription());
        assertEquals(3, edited.getIndex());
        assertEquals("color", edited.getColor());
        assertEquals("icon", edited.getIcon());
    }

    @Test
    public void deletesGroupWithItsTemplates() {
        Group work = group("Work", 0, 2);
        group("Home", 1, 1);
        ListGroupsActivity activity = start();
        row(activity, 0).findViewById(R.id.bEdit).performClick();
        AddGroupActivity form = follow(activity, AddGroupActivity.class);
        View delete = form.findViewById(R.id.bDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        assertTrue(form.isFinishing());
        assertEquals(List.of("Home"), stored());
        // The deleted group's templates must be gone from the database too, not only the group
        // row.
        assertTrue(mTemplateDao.getTemplatesOfGroup(work.getId()).isEmpty());
        mController.pause().resume();
        assertEquals(List.of("Home"), shown(activity));
    }

    @Test
    public void tapOpensTemplatesOrFirstTemplate() {
        Group work = group("Work", 0, 1);
        Group home = group("Home", 1, 0);
        ListGroupsActivity activity = start();
        ListView list = activity.findViewById(R.id.lvItems);

        // Work has a template, so the tap opens its list; Home has none, so its tap opens the form
        // for a first template.
        list.performItemClick(row(activity, 0), 0, work.getId());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListTemplatesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(work.getId(), intent.getLongExtra("extra_key_selected_group_id", -1));
        assertEquals("Work", intent.getStringExtra("extra_key_selected_group_name"));

        list.performItemClick(row(activity, 1), 1, home.getId());
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTemplateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(home.getId(), intent.getLongExtra("extra_key_selected_group_id", -1));
        assertEquals("Home", intent.getStringExtra("extra_key_selected_group_name"));
    }

    @Test
    public void sortsGroupsDownAndUp() {
        // Each index equals the number of groups stored so far, giving A to E the indexes 0 to 4.
        for (String name : new String[] {"A", "B", "C", "D", "E"})
            group(name, stored().size(), 0);
        ListGroupsActivity activity = start();
        activity.findViewById(R.id.bSort).performClick();

        // B down onto D
        row(activity, 1).findViewById(R.id.bEdit).performClick();
        // Lets the selection broadcast reach the receiver before the next click.
        ShadowLooper.idleMainLooper();
        // Picking the same row twice is refused with a toast, and the first pick stays in place.
        row(activity, 1).findViewById(R.id.bEdit).performClick();
        assertEquals(activity.getString(R.string.select_different_position), ShadowToast.getTextOfLatestToast());
        row(activity, 3).findViewById(R.id.bEdit).performClick();
        ShadowLooper.idleMainLooper();
        // Moving down, B takes row 3 and C and D shift up by one.
        assertEquals(List.of("A", "C", "D", "B", "E"), stored());
        assertEquals(List.of("A", "C", "D", "B", "E"), shown(activity));
        // The receiver clears both picks once the reorder is written.
        assertNull(ListGroupsActivity.groupToMove);

        // E up onto C
        row(activity, 4).findViewById(R.id.bEdit).performClick();
        ShadowLooper.idleMainLooper();
        row(activity, 1).findViewById(R.id.bEdit).performClick();
        ShadowLooper.idleMainLooper();
        // Moving up, E takes row 1 and C, D and B shift down by one.
        assertEquals(List.of("A", "E", "C", "D", "B"), stored());
        assertEquals(List.of("A", "E", "C", "D", "B"), shown(activity));
    }
}
