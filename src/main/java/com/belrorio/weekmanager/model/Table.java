package com.belrorio.weekmanager.model;

/**
 * A table's name and the columns it must have, as DBHelper.checkDbIsValid checks them.
 */
public class Table {

    private String mName;
    private String[] mColumns;

    public Table(String name, String[] columns) {
        mName = name;
        mColumns = columns;
    }

    public String getName() { return mName; }

    public String[] getColumns() { return mColumns; }
}
