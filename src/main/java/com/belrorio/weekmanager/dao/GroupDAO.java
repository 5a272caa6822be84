package com.belrorio.weekmanager.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrorio.weekmanager.model.Group;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the groups table. Each instance opens a writable database in its constructor and
 * keeps it until close().
 */
public class GroupDAO {

    public static final String TAG = "GroupDAO";
    private Context mContext;

    /**
     * Database fields
     */
    private SQLiteDatabase mDatabase;
    private DBHelper mDbHelper;
    /**
     * Also serves as the expected schema in DBHelper.checkDbIsValid. It must list exactly the
     * columns of SQL_CREATE_TABLE_GROUPS.
     */
    public static String[] mAllColumns = {
            DBHelper.COLUMN_GROUP_ID,
            DBHelper.COLUMN_GROUP_NAME,
            DBHelper.COLUMN_GROUP_DESCRIPTION,
            DBHelper.COLUMN_GROUP_COLOR,
            DBHelper.COLUMN_GROUP_INDEX,
            DBHelper.COLUMN_GROUP_ICON
    };

    public GroupDAO(Context context) {
        mContext = context;
        mDbHelper = new DBHelper(context);
        try {
            open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void open() throws SQLException {
        // The first call on a new install creates the file and runs DBHelper.onCreate.
        mDatabase = mDbHelper.getWritableDatabase();
    }

    public void close() {
        mDbHelper.close();
        mDatabase.close();
    }

    /**
     * Creates a new Group entry
     *
     * @param name -> Group's name
     * @param description -> Group's description
     * @param color -> Group's color
     * @param index -> Group's order position
     * @param icon -> Group's icon
     * @return Group
     */
    public Group createGroup(String name, String description, String color, long index, String icon) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.COLUMN_GROUP_NAME, name);
        values.put(DBHelper.COLUMN_GROUP_DESCRIPTION, description);
        values.put(DBHelper.COLUMN_GROUP_COLOR, color);
        // getAllGroups sorts by this position value.
        values.put(DBHelper.COLUMN_GROUP_INDEX, index);
        values.put(DBHelper.COLUMN_GROUP_ICON, icon);
        long insertId = mDatabase.insert(DBHelper.TABLE_GROUPS, null, values);
        Cursor cursor = mDatabase.query(DBHelper.TABLE_GROUPS, mAllColumns, DBHelper.COLUMN_GROUP_ID + " = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        Group newGroup = cursorToGroup(cursor);
        cursor.close();
        return newGroup;
    }

    /**
     * Updates a COLUMN of the table Groups for all entries
     *
     * @param value -> The value to be updated
     * @param column -> The COLUMN_ID of the field that will be updated
     */
    public void updateAllGroups(int value, String column){
        String strSQL = "UPDATE " + DBHelper.TABLE_GROUPS + " SET " + column + " = " + String.valueOf(value);
        mDatabase.execSQL(strSQL);
    }

    /**
     * Updates a COLUMN of the table Groups for a specific entry
     *
     * @param value -> The value to be updated
     * @param id -> The Group's id
     * @param column -> The COLUMN_ID of the field that will be updated
     */
    public void updateGroup(int value, long id, String column){
        String strSQL = "UPDATE " + DBHelper.TABLE_GROUPS + " SET " + column + " = " + String.valueOf(value) + " WHERE " + DBHelper.COLUMN_GROUP_ID + " = " + String.valueOf(id);
        mDatabase.execSQL(strSQL);
    }

    /**
     * Updates a COLUMN of the table Groups for a specific entry
     *
     * @param value -> The value to be updated
     * @param id -> The Group's id
     * @param column -> The COLUMN_ID of the field that will be updated
     */
    public void updateGroup(long value, long id, String column){
        String strSQL = "UPDATE " + DBHelper.TABLE_GROUPS + " SET " + column + " = " + String.valueOf(value) + " WHERE " + DBHelper.COLUMN_GROUP_ID + " = " + String.valueOf(id);
        mDatabase.execSQL(strSQL);
    }

    /**
     * Updates a Group
     *
     * @param name -> Group's new name
     * @param description -> Group's new description
     * @param color -> Group's new color
     * @param index -> Group's new order position
     * @param id -> Group's id
     * @param icon -> Group's new icon
     * @return int
     */
    public int updateGroup(String name, String description, String color, long index, long id, String icon) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBHelper.COLUMN_GROUP_NAME, name);
        contentValues.put(DBHelper.COLUMN_GROUP_DESCRIPTION, description);
        contentValues.put(DBHelper.COLUMN_GROUP_COLOR, color);
        contentValues.put(DBHelper.COLUMN_GROUP_INDEX, index);
        contentValues.put(DBHelper.COLUMN_GROUP_ICON, icon);
        return mDatabase.update(DBHelper.TABLE_GROUPS, contentValues, DBHelper.COLUMN_GROUP_ID + " = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Deletes a Group
     *
     * @param group -> Group that will be deleted
     */
    public void deleteGroup(Group group) {
        if(group == null) return;
        long id = group.getId();
        //first, delete all templates that belong to the group
        String strQuery = "DELETE FROM " + DBHelper.TABLE_TEMPLATES + " WHERE " + DBHelper.COLUMN_TEMPLATE_GROUP_ID + " = " + String.valueOf(id);
        mDatabase.execSQL(strQuery);
        //then, delete the Group itself
        mDatabase.delete(DBHelper.TABLE_GROUPS, DBHelper.COLUMN_GROUP_ID + " = " + id, null);
    }

    /**
     * Deletes all Groups and their Templates
     */
    public void deleteAllGroups() {
        // Templates are removed before groups, for the same reason as in deleteGroup.
        String strQuery = "DELETE FROM " + DBHelper.TABLE_TEMPLATES;
        mDatabase.execSQL(strQuery);
        strQuery = "DELETE FROM " + DBHelper.TABLE_GROUPS;
        mDatabase.execSQL(strQuery);
    }

    /**
     * Counts the Templates that belong to a Group
     *
     * @param group -> Group for which we need to know how many Templates it has
     * @return int
     */
    public int getTemplatesCount(Group group) {
        if(group == null) return 0;
        String strQuery = "SELECT COUNT(*) FROM " + DBHelper.TABLE_TEMPLATES + " WHERE " + DBHelper.COLUMN_TEMPLATE_GROUP_ID + " = " + group.getId();
        Cursor cursor = mDatabase.rawQuery(strQuery, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Get ALL existing Groups
     *
     * @return List<Group>
     */
    public List<Group> getAllGroups() {
        List<Group> groups = new ArrayList<>();
        // Ascending by position. The order of groups that share a position is not fixed.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM " + DBHelper.TABLE_GROUPS + " ORDER BY " + DBHelper.COLUMN_GROUP_INDEX, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Group group = cursorToGroup(cursor);
                groups.add(group);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return groups;
    }

    /**
     * Get a Group using its id
     *
     * @param id -> Group's id
     * @return Group
     */
    public Group getGroupById(long id) {
        Cursor cursor = mDatabase.query(DBHelper.TABLE_GROUPS, mAllColumns, DBHelper.COLUMN_GROUP_ID + " = ?", new String[] {String.valueOf(id)}, null, null, null);
        if(cursor != null)
            cursor.moveToFirst();
        Group group = cursorToGroup(cursor);
        cursor.close();
        return group;
    }

    /**
     * Check if a Group exists
     *
     * @param name -> Group's name
     * @return long
     */
    public long groupExists(String name) {
        long id;

        Cursor cursor = mDatabase.query(DBHelper.TABLE_GROUPS, new String[] {DBHelper.COLUMN_GROUP_ID}, DBHelper.COLUMN_GROUP_NAME + " = ?", new String[] {name}, null, null, null);
        if(!cursor.moveToFirst() || cursor.getCount() == 0)
            id = -1;
        else
            id = cursor.getLong(cursor.getColumnIndex(DBHelper.COLUMN_GROUP_ID));

        cursor.close();
        return id;
    }

    /**
     * Reads the row the cursor is already positioned on. Returns null for a null or empty cursor,
     * or when _id is absent. Other absent columns leave their fields unset. Exceptions are only
     * logged, so a partly filled Group can be returned.
     */
    protected Group cursorToGroup(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        } else {
            Group group = new Group();
            try{
                int columnIndex;
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_GROUP_ID);
                if(columnIndex == -1)
                    return null;
                group.setId(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_GROUP_NAME);
                if(columnIndex != -1) group.setName(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_GROUP_DESCRIPTION);
                if(columnIndex != -1)  group.setDescription(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_GROUP_COLOR);
                if(columnIndex != -1) group.setColor(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_GROUP_INDEX);
                if(columnIndex != -1) group.setIndex(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_GROUP_ICON);
                if(columnIndex != -1) group.setIcon(cursor.getString(columnIndex));
            } catch(Exception e) {
                e.printStackTrace();
            }
            return group;
        }
    }

}
