package com.belrorio.weekmanager.model;

import java.io.Serializable;

/**
 * A row of the groups table. position and noTemplates are not stored: the list adapter writes the
 * row shown and the number of templates onto the item it binds.
 */
public class Group implements Serializable {

    private long mId;
    private String mName;
    private String mDescription;
    private String mColor;
    private long mIndex;
    private String mIcon;
    private int mPosition;
    private int mNoTemplates;

    public long getId() { return mId; }
    public void setId(long id) { mId = id; }

    public String getName() { return mName; }
    public void setName(String name) { mName = name; }

    public String getDescription() { return mDescription; }
    public void setDescription(String description) { mDescription = description; }

    public String getColor() { return mColor; }
    public void setColor(String color) { mColor = color; }

    public long getIndex() { return mIndex; }
    public void setIndex(long index) { mIndex = index; }

    public String getIcon() { return mIcon; }
    public void setIcon(String icon) { mIcon = icon; }

    public int getPosition() { return mPosition; }
    public void setPosition(int position) { mPosition = position; }

    public int getNoTemplates() { return mNoTemplates; }
    public void setNoTemplates(int noTemplates) { mNoTemplates = noTemplates; }
}
