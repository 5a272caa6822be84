/*
 * Form for creating a template inside one group, or for editing or deleting the Template passed as
 * the "template" extra. The group id and name come in as extras: the name becomes the title, and
 * the id scopes the duplicate-name check and the saved row. Seven checkboxes map to weekday flags
 * of 1 or 0. Two text fields hold start and end times, which parseTime turns into today's date at
 * that hour and minute, with blank meaning 0 (unset). save checks the name, its uniqueness and the
 * times in that order, stopping at the first failure with a toast and leaving the form open.
 */
package com.belrorio.weekmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belrorio.weekmanager.dao.TemplateDAO;
import com.belrorio.weekmanager.model.Template;
import com.belrorio.weekmanager.util.DateHelper;
import com.belrorio.weekmanager.util.Globals;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

/**
 * Adds a Template to a Group, or edits and deletes the Template handed in as "template".
 */
public class AddTemplateActivity extends Activity {

    public static final String TAG = "AddTemplateActivity";

    private TemplateDAO mTemplateDao;
    private Template mTemplate;
    private long mGroupId;
    private EditText mName, mDescription, mText, mTimeStart, mTimeEnd;
    /**
     * Monday to Sunday
     */
    private CheckBox[] mDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_template);
        mTemplateDao = new TemplateDAO(this);
        mTemplate = (Template) getIntent().getSerializableExtra("template");
        // Becomes -1 when the extra is missing, and is then passed as is to templateExists and to
        // both DAO writes.
        mGroupId = getIntent().getLongExtra("extra_key_selected_group_id", -1);
        setTitle(getIntent().getStringExtra("extra_key_selected_group_name"));
        mName = findViewById(R.id.eName);
        mDescription = findViewById(R.id.eDescription);
        mText = findViewById(R.id.eText);
        mTimeStart = findViewById(R.id.eTimeStart);
        mTimeEnd = findViewById(R.id.eTimeEnd);
        // This order must match the days arrays below and the DAO's Monday-first day parameters:
        // index 0 is Monday, 6 is Sunday.
        mDays = new CheckBox[] {findViewById(R.id.cMonday), findViewById(R.id.cTuesday), findViewById(R.id.cWednesday),
                findViewById(R.id.cThursday), findViewById(R.id.cFriday), findViewById(R.id.cSaturday), findViewById(R.id.cSunday)};
        findViewById(R.id.bSave).setOnClickListener(v -> save());
        if (mTemplate != null) {
            mName.setText(mTemplate.getName());
            mDescription.setText(mTemplate.getDescription());
            mText.setText(mTemplate.getText());
            int[] days = {mTemplate.getMonday(), mTemplate.getTuesday(), mTemplate.getWednesday(), mTemplate.getThursday(),
                    mTemplate.getFriday(), mTemplate.getSaturday(), mTemplate.getSunday()};
            for (int i = 0; i < days.length; i++)
                mDays[i].setChecked(days[i] == 1);
            // A stored 0 means no time, so the field stays empty instead of showing the time of
            // day of instant 0.
            if (mTemplate.getTimeStart() != 0)
                mTimeStart.setText(DateHelper.getTime(mTemplate.getTimeStart(), DateFormat.SHORT));
            if (mTemplate.getTimeEnd() != 0)
                mTimeEnd.setText(DateHelper.getTime(mTemplate.getTimeEnd(), DateFormat.SHORT));
            View delete = findViewById(R.id.bDelete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(v -> {
                mTemplateDao.deleteTemplate(mTemplate);
                finish();
            });
        }
    }

    @Override
    protected void onDestroy() {
        mTemplateDao.close();
        super.onDestroy();
    }

    private void save() {
        String name = mName.getText().toString();
        if (!Globals.isValidValue(name)) {
            Globals.showToastMessage(getString(R.string.empty_name), this);
            return;
        }
        // Names only clash inside the same group, and the template's own row is excluded so an
        // edit can keep its name.
        long id = mTemplateDao.templateExists(name, mGroupId);
        if (id != -1 && (mTemplate == null || id != mTemplate.getId())) {
            Globals.showToastMessage(getString(R.string.template_exists), this);
            return;
        }
        long timeStart, timeEnd;
        // Both times are parsed before anything is written, so a bad end time leaves the row
        // untouched even when the start time was fine.
        try {
            timeStart = parseTime(mTimeStart.getText().toString());
            timeEnd = parseTime(mTimeEnd.getText().toString());
        } catch (ParseException e) {
            Globals.showToastMessage(getString(R.string.invalid_time), this);
            return;
        }
        int[] days = new int[mDays.length];
        for (int i = 0; i < days.length; i++)
            days[i] = mDays[i].isChecked() ? 1 : 0;
        String description = mDescription.getText().toString();
        String text = mText.getText().toString();
        // New templates get an empty color and icon and the index sent by the list; edits keep
        // color, favorite, index and icon from the passed Template and are saved under mGroupId.
        if (mTemplate == null)
            mTemplateDao.createTemplate(name, description, "", text, days[0], days[1], days[2], days[3], days[4], days[5], days[6],
                    timeStart, timeEnd, mGroupId, getIntent().getLongExtra("extra_list_index", 0), "");
        else
            mTemplateDao.updateTemplate(name, description, mTemplate.getColor(), text, days[0], days[1], days[2], days[3], days[4], days[5], days[6],
                    timeStart, timeEnd, mTemplate.getFavorite(), mTemplate.getIndex(), mTemplate.getIcon(), mTemplate.getId(), mGroupId);
        finish();
    }

    /**
     * Reads a time entered in DateFormat.SHORT time form
     *
     * @param value -> The time entered
     * @return long -> That time of day today, or 0 (unset) for an empty value
     * @throws ParseException when the value is no time
     */
    private long parseTime(String value) throws ParseException {
        if (!Globals.isValidValue(value))
            return 0;
        Calendar entered = Calendar.getInstance();
        // parse throws ParseException when the start of the text can't be read in the locale's
        // short time format; trimming first lets surrounding spaces through.
        entered.setTime(DateFormat.getTimeInstance(DateFormat.SHORT).parse(value.trim()));
        // Only hour and minute are taken from the parsed value and copied onto the current day,
        // with seconds and milliseconds zeroed. For example, "9:30 AM" in a US locale gives today
        // at 09:30:00.000.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, entered.get(Calendar.HOUR_OF_DAY));
        time.set(Calendar.MINUTE, entered.get(Calendar.MINUTE));
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }
}
