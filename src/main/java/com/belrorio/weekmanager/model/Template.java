/*
 * Serializable data holder for a templates row. It is passed whole between activities as the
 * "template" extra, so the edit form can prefill its fields and keep the ones it doesn't edit. The
 * weekdays are seven separate int flags: AddTemplateActivity reads them Monday first, and
 * DateHelper.isDayOfWeek reads them Sunday first. The times hold full instants in milliseconds,
 * though the forms and DateHelper's range checks use only hour and minute. The Group reference
 * travels along when the object is serialized.
 */
package com.belrorio.weekmanager.model;

import java.io.Serializable;

/**
 * A row of the templates table with its Group. A weekday flag of 1 means set; a time of 0 means
 * unset. position is not stored: the list adapter writes the row shown onto the item it binds.
 */
public class Template implements Serializable {

    private long mId;
    private String mName;
    private String mDescription;
    private String mColor;
    private String mText;
    /**
     * Readers compare each flag with 1, so any other value counts as unset.
     */
    private int mMonday, mTuesday, mWednesday, mThursday, mFriday, mSaturday, mSunday;
    /**
     * Set by AddTemplateActivity.parseTime to today's date at the chosen hour and minute; 0 means
     * unset, and the same holds for mTimeEnd.
     */
    private long mTimeStart;
    private long mTimeEnd;
    /**
     * The form writes this back unchanged on save; ListTemplatesActivity changes it in memory
     * after a favourite broadcast.
     */
    private int mFavorite;
    /**
     * Stored order key, rewritten when sorting and set to one past the highest at creation; not
     * the same as mPosition, the row on screen.
     */
    private long mIndex;
    private String mIcon;
    private Group mGroup;
    /**
     * Not stored: the adapter sets it to the row shown, and the list activities read it to turn
     * the two sorting picks into new indexes.
     */
    private int mPosition;

    public long getId() { return mId; }
    public void setId(long id) { mId = id; }

    public String getName() { return mName; }
    public void setName(String name) { mName = name; }

    public String getDescription() { return mDescription; }
    public void setDescription(String description) { mDescription = description; }

    public String getColor() { return mColor; }
    public void setColor(String color) { mColor = color; }

    public String getText() { return mText; }
    public void setText(String text) { mText = text; }

    public int getMonday() { return mMonday; }
    public void setMonday(int monday) { mMonday = monday; }

    public int getTuesday() { return mTuesday; }
    public void setTuesday(int tuesday) { mTuesday = tuesday; }

    public int getWednesday() { return mWednesday; }
    public void setWednesday(int wednesday) { mWednesday = wednesday; }

    public int getThursday() { return mThursday; }
    public void setThursday(int thursday) { mThursday = thursday; }

    public int getFriday() { return mFriday; }
    public void setFriday(int friday) { mFriday = friday; }

    public int getSaturday() { return mSaturday; }
    public void setSaturday(int saturday) { mSaturday = saturday; }

    public int getSunday() { return mSunday; }
    public void setSunday(int sunday) { mSunday = sunday; }

    public long getTimeStart() { return mTimeStart; }
    public void setTimeStart(long timeStart) { mTimeStart = timeStart; }

    public long getTimeEnd() { return mTimeEnd; }
    public void setTimeEnd(long timeEnd) { mTimeEnd = timeEnd; }

    public int getFavorite() { return mFavorite; }
    public void setFavorite(int favorite) { mFavorite = favorite; }

    public long getIndex() { return mIndex; }
    public void setIndex(long index) { mIndex = index; }

    public String getIcon() { return mIcon; }
    public void setIcon(String icon) { mIcon = icon; }

    public Group getGroup() { return mGroup; }
    public void setGroup(Group group) { mGroup = group; }

    public int getPosition() { return mPosition; }
    public void setPosition(int position) { mPosition = position; }
}
