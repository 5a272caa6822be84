/*
 * Robolectric tests that drive the template list of one group and the add/edit form it opens,
 * checking both the views and what TemplateDAO stores. Each test gets a "Work" group from open(),
 * seeds templates through template(), then launches the list with start(), which passes that
 * group's id and name as extras. Rows are read through the Rows helpers. Form tests click a list
 * button, pick up the started intent with follow() and fill fields with enter() before pressing
 * save or delete. mController keeps the list's lifecycle so a test can pause and resume it to see
 * reloaded data.
 */
package com.belrorio.weekmanager;

import static com.belrorio.weekmanager.Rows.row;
import static com.belrorio.weekmanager.Rows.shown;
import static com.belrorio.weekmanager.Rows.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorio.weekmanager.dao.DBHelper;
import com.belrorio.weekmanager.dao.GroupDAO;
import com.belrorio.weekmanager.dao.TemplateDAO;
import com.belrorio.weekmanager.model.Group;
import com.belrorio.weekmanager.model.Template;
import com.belrorio.weekmanager.util.DateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListTemplatesActivityTest {

    /**
     * The day labels in Calendar.DAY_OF_WEEK order, Sunday=1 ... Saturday=7
     */
    private static final int[] DAY_LABELS = {R.id.tSunday, R.id.tMonday, R.id.tTuesday, R.id.tWednesday, R.id.tThursday, R.id.tFriday, R.id.tSaturday};

    private Context mContext;
    private TemplateDAO mTemplateDao;
    /**
     * The group every template on the tested screen belongs to; its id and name become the intent
     * extras in start().
     */
    private Group mGroup;
    /**
     * Set by start() and kept so a test can later move the list activity through pause and resume.
     */
    private ActivityController<ListTemplatesActivity> mController;

    /**
     * Runs before each test, so each test starts with a "Work" group and a DAO ready to seed
     * templates into it.
     */
    @Before
    public void open() {
        mContext = RuntimeEnvironment.getApplication();
        GroupDAO groupDao = new GroupDAO(mContext);
        mGroup = groupDao.createGroup("Work", "", "", 0, "");
        mTemplateDao = new TemplateDAO(mContext);
    }

    /**
     * Only hour and minute are set, so seconds and milliseconds stay those of the current time:
     * called at 14:23:45.678, at(9, 0) gives today 09:00:45.678. That is why the tests compare
     * such times as SHORT formatted strings rather than as milliseconds.
     */
    private static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * A template of that group, set for every weekday (days 1) or for none (days 0).
     */
    private Template template(String name, long groupId, int days, long timeStart, long timeEnd) {
        // The index passed is the group's current template count, so successive calls append in
        // order: the first template gets 0 and the second 1. The text is the name plus " text",
        // which the list test reads back.
        return mTemplateDao.createTemplate(name, "", "color", name + " text", days, days, days, days, days, days, days, timeStart, timeEnd, groupId, mTemplateDao.getTemplatesOfGroup(groupId).size(), "icon");
    }

    /**
     * setup() takes the activity through create, start and resume, so the list is already bound
     * when this returns.
     */
    private ListTemplatesActivity start() {
        Intent intent = new Intent(mContext, ListTemplatesActivity.class);
        intent.putExtra("extra_key_selected_group_id", mGroup.getId());
        intent.putExtra("extra_key_selected_group_name", mGroup.getName());
        mController = Robolectric.buildActivity(ListTemplatesActivity.class, intent).setup();
        return mController.get();
    }

    /**
     * The names as the DAO returns them for the group, compared with what the screen shows to see
     * that stored order and shown order agree.
     */
    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (Template template : mTemplateDao.getTemplatesOfGroup(mGroup.getId()))
            names.add(template.getName());
        return names;
    }

    /**
     * Takes the next intent the list started, checks that it targets the form, and builds the form
     * from that same intent so that its extras, such as which template to edit, reach it.
     */
    private static AddTemplateActivity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AddTemplateActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddTemplateActivity.class, intent).setup().get();
    }

    private static void enter(Activity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    @Test
    public void listsTemplatesWithTimesAndToday() {
        // The span covers nearly the whole day, so the current time falls inside it and its times
        // label is expected green.
        long start = at(0, 0), end = at(23, 59);
        template("Every day", mGroup.getId(), 1, start, end);
        // No day set and both times 0, so this row is expected to hide its times label and mark
        // today red.
        template("No day", mGroup.getId(), 0, 0, 0);
        ListTemplatesActivity activity = start();
        // The title comes from the group name extra.
        assertEquals("Work", activity.getTitle().toString());
        // Rows appear in index order, which here is creation order.
        assertEquals(List.of("Every day", "No day"), shown(activity));

        View every = row(activity, 0);
        assertEquals("Every day text", text(every, R.id.tText));
        // Times are shown as "start - end", both in the SHORT time format.
        assertEquals(DateHelper.getTime(start, DateFormat.SHORT) + " - " + DateHelper.getTime(end, DateFormat.SHORT), text(every, R.id.tTimes));
        assertEquals(mContext.getColor(R.color.green_500), ((TextView) every.findViewById(R.id.tTimes)).getCurrentTextColor());
        // DAY_LABELS is indexed from 0 while the day number starts at 1: a day number of 4,
        // Wednesday, gives index 3, tWednesday.
        int today = DAY_LABELS[DateHelper.getDayOfWeek() - 1];
        assertEquals(mContext.getColor(R.color.green_500), ((TextView) every.findViewById(today)).getCurrentTextColor());
        // With every day flag 0, today's label is expected red, and the times label is hidden.
        View none = row(activity, 1);
        assertEquals(View.GONE, none.findViewById(R.id.tTimes).getVisibility());
        assertEquals(mContext.getColor(R.color.red_500), ((TextView) none.findViewById(today)).getCurrentTextColor());
    }

    @Test
    public void addsTemplateRefusingEmptyDuplicateNamesAndBadTimes() {
        // Same group as the form will use, so entering this name must be refused as a duplicate.
        template("Meeting", mGroup.getId(), 0, 0, 0);
        Group other = new GroupDAO(mContext).createGroup("Home", "", "", 1, "");
        // "Dinner" exists only in another group; the later successful save shows that names need
        // to be unique only within a group.
        template("Dinner", other.getId(), 0, 0, 0);
        ListTemplatesActivity activity = start();
        activity.findViewById(R.id.bAdd).performClick();
        AddTemplateActivity form = follow(activity);
        // A new template has nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.bDelete).getVisibility());

        enter(form, R.id.eName, "");
        form.findViewById(R.id.bSave).performClick();
        assertEquals(form.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        enter(form, R.id.eName, "Meeting");
        form.findViewById(R.id.bSave).performClick();
        assertEquals(form.getString(R.string.template_exists), ShadowToast.getTextOfLatestToast());
        // The name is now valid, so only the unreadable end time can cause the refusal, and the
        // form has to stay open.
        enter(form, R.id.eName, "Dinner");
        enter(form, R.id.eTimeEnd, "late");
        form.findViewById(R.id.bSave).performClick();
        assertEquals(form.getString(R.string.invalid_time), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // An empty end time is accepted and stored as 0.
        enter(form, R.id.eTimeEnd, "");
        form.findViewById(R.id.bSave).performClick();
        assertTrue(form.isFinishing());
        // The new template is appended after "Meeting", taking index 1.
        Template added = mTemplateDao.getTemplatesOfGroup(mGroup.getId()).get(1);
        assertEquals("Dinner", added.getName());
        assertEquals(1, added.getIndex());
        assertEquals(0, added.getTimeEnd());
        // The list is expected to show the new template once it is resumed.
        mController.pause().resume();
        assertEquals(List.of("Meeting", "Dinner"), shown(activity));
    }

    @Test
    public void editsTemplateDaysAndTimes() {
        Template meeting = template("Meeting", mGroup.getId(), 0, 0, 0);
        // Marks the template a favorite straight through the DAO, so the test can check that
        // saving the form keeps that flag.
        mTemplateDao.updateTemplate(1, meeting.getId(), DBHelper.COLUMN_TEMPLATE_FAVORITE);
        ListTemplatesActivity activity = start();
        row(activity, 0).findViewById(R.id.bEdit).performClick();
        AddTemplateActivity form = follow(activity);

        ((CheckBox) form.findViewById(R.id.cTuesday)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.cSunday)).setChecked(true);
        // Times are typed in the SHORT format the assertions compare with.
        enter(form, R.id.eTimeStart, DateHelper.getTime(at(9, 0), DateFormat.SHORT));
        enter(form, R.id.eTimeEnd, DateHelper.getTime(at(17, 30), DateFormat.SHORT));
        form.findViewById(R.id.bSave).performClick();
        assertTrue(form.isFinishing());

        // Only the two checked days are set. The list runs Monday to Sunday, so Sunday's 1 comes
        // last. Favorite and color, which the test left alone, keep their stored values.
        Template edited = mTemplateDao.getTemplatesOfGroup(mGroup.getId()).get(0);
        assertEquals(List.of(0, 1, 0, 0, 0, 0, 1), List.of(edited.getMonday(), edited.getTuesday(), edited.getWednesday(),
                edited.getThursday(), edited.getFriday(), edited.getSaturday(), edited.getSunday()));
        assertEquals(DateHelper.getTime(at(9, 0), DateFormat.SHORT), DateHelper.getTime(edited.getTimeStart(), DateFormat.SHORT));
        assertEquals(DateHelper.getTime(at(17, 30), DateFormat.SHORT), DateHelper.getTime(edited.getTimeEnd(), DateFormat.SHORT));
        assertEquals(1, edited.getFavorite());
        assertEquals("color", edited.getColor());
    }

    @Test
    public void deletesTemplate() {
        template("Meeting", mGroup.getId(), 0, 0, 0);
        template("Lunch", mGroup.getId(), 0, 0, 0);
        ListTemplatesActivity activity = start();
        // Row 0 is "Meeting", the first created.
        row(activity, 0).findViewById(R.id.bEdit).performClick();
        AddTemplateActivity form = follow(activity);
        form.findViewById(R.id.bDelete).performClick();
        assertTrue(form.isFinishing());
        assertEquals(List.of("Lunch"), stored());
    }

    @Test
    public void starTogglesFavorite() {
        Template meeting = template("Meeting", mGroup.getId(), 0, 0, 0);
        ListTemplatesActivity activity = start();

        // Each click flips the favorite flag in the database and shows a toast for the new state.
        row(activity, 0).findViewById(R.id.bFavorite).performClick();
        assertEquals(activity.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(1, mTemplateDao.getFavorites().size());
        // Runs the work posted to the main looper, so the rebuilt row reflects the change: full
        // alpha for a favorite and 0.5 for one that is not.
        ShadowLooper.idleMainLooper();
        assertEquals(1.0f, row(activity, 0).findViewById(R.id.bFavorite).getAlpha(), 0);

        row(activity, 0).findViewById(R.id.bFavorite).performClick();
        assertEquals(activity.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertTrue(mTemplateDao.getFavorites().isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(0.5f, row(activity, 0).findViewById(R.id.bFavorite).getAlpha(), 0);
    }

    @Test
    public void sortsTemplates() {
        for (String name : new String[] {"A", "B", "C"})
            template(name, mGroup.getId(), 0, 0, 0);
        ListTemplatesActivity activity = start();
        // Switches the list into sort mode, where bEdit clicks move rows instead of opening the
        // form.
        activity.findViewById(R.id.bSort).performClick();
        // With sorting on, clicking row 0 and then row 2 is expected to move "A" from first to
        // last. The looper is idled between clicks so each click's posted work has run.
        row(activity, 0).findViewById(R.id.bEdit).performClick();
        ShadowLooper.idleMainLooper();
        row(activity, 2).findViewById(R.id.bEdit).performClick();
        ShadowLooper.idleMainLooper();
        // The new order is both stored and shown.
        assertEquals(List.of("B", "C", "A"), stored());
        assertEquals(List.of("B", "C", "A"), shown(activity));
    }
}
