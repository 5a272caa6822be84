package com.belrorio.weekmanager.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrorio.weekmanager.model.Group;
import com.belrorio.weekmanager.model.Template;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the templates table. Each Template it returns has its owning Group attached,
 * loaded through a separate GroupDAO.
 */
public class TemplateDAO {

    public static final String TAG = "TemplateDAO";
    private Context mContext;

    /**
     * Database fields
     */
    private SQLiteDatabase mDatabase;
    private DBHelper mDbHelper;
    /**
     * Also serves as the expected schema in DBHelper.checkDbIsValid. It must list exactly the
     * columns of SQL_CREATE_TABLE_TEMPLATES.
     */
    public static String[] mAllColumns = {
            DBHelper.COLUMN_TEMPLATE_ID,
            DBHelper.COLUMN_TEMPLATE_NAME,
            DBHelper.COLUMN_TEMPLATE_DESCRIPTION,
            DBHelper.COLUMN_TEMPLATE_COLOR,
            DBHelper.COLUMN_TEMPLATE_TEXT,
            DBHelper.COLUMN_TEMPLATE_MONDAY,
            DBHelper.COLUMN_TEMPLATE_TUESDAY,
            DBHelper.COLUMN_TEMPLATE_WEDNESDAY,
            DBHelper.COLUMN_TEMPLATE_THURSDAY,
            DBHelper.COLUMN_TEMPLATE_FRIDAY,
            DBHelper.COLUMN_TEMPLATE_SATURDAY,
            DBHelper.COLUMN_TEMPLATE_SUNDAY,
            DBHelper.COLUMN_TEMPLATE_TIME_START,
            DBHelper.COLUMN_TEMPLATE_TIME_END,
            DBHelper.COLUMN_TEMPLATE_FAVORITE,
            DBHelper.COLUMN_TEMPLATE_INDEX,
            DBHelper.COLUMN_TEMPLATE_ICON,
            DBHelper.COLUMN_TEMPLATE_GROUP_ID
    };

    public TemplateDAO(Context context) {
        mDbHelper = new DBHelper(context);
        mContext = context;
        try {
            open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void open() throws SQLException{
        // The first call on a new install creates the file and runs DBHelper.onCreate.
        mDatabase = mDbHelper.getWritableDatabase();
    }

    public void close(){
        mDbHelper.close();
        mDatabase.close();
    }

    /**
     * Creates a new Template entry
     *
     * @param name -> Template's name
     * @param description -> Template's description
     * @param color -> Template's color
     * @param text -> Template's text
     * @param mon -> Monday
     * @param tue -> Tuesday
     * @param wed -> Wednesday
     * @param thu -> Thursday
     * @param fri -> Friday
     * @param sat -> Saturday
     * @param sun -> Sunday
     * @param timeStart -> Start hour of the job
     * @param timeEnd -> End hour of the job
     * @param groupId -> Group's id to which this Template belongs
     * @param index -> Template's order position
     * @param icon -> Template's icon
     * @return Template
     */
    public Template createTemplate(String name, String description, String color, String text, int mon, int tue, int wed, int thu, int fri, int sat, int sun, long timeStart, long timeEnd, long groupId, long index, String icon) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.COLUMN_TEMPLATE_NAME, name);
        values.put(DBHelper.COLUMN_TEMPLATE_DESCRIPTION, description);
        values.put(DBHelper.COLUMN_TEMPLATE_COLOR, color);
        values.put(DBHelper.COLUMN_TEMPLATE_TEXT, text);
        values.put(DBHelper.COLUMN_TEMPLATE_MONDAY, mon);
        values.put(DBHelper.COLUMN_TEMPLATE_TUESDAY, tue);
        values.put(DBHelper.COLUMN_TEMPLATE_WEDNESDAY, wed);
        values.put(DBHelper.COLUMN_TEMPLATE_THURSDAY, thu);
        values.put(DBHelper.COLUMN_TEMPLATE_FRIDAY, fri);
        values.put(DBHelper.COLUMN_TEMPLATE_SATURDAY, sat);
        values.put(DBHelper.COLUMN_TEMPLATE_SUNDAY, sun);
        values.put(DBHelper.COLUMN_TEMPLATE_TIME_START, timeStart);
        values.put(DBHelper.COLUMN_TEMPLATE_TIME_END, timeEnd);
        values.put(DBHelper.COLUMN_TEMPLATE_SUNDAY, sun);
        // New templates always start with favorite = 0. Only the update methods can set it to 1.
        values.put(DBHelper.COLUMN_TEMPLATE_FAVORITE, 0);
        values.put(DBHelper.COLUMN_TEMPLATE_INDEX, index);
        values.put(DBHelper.COLUMN_TEMPLATE_ICON, icon);
        values.put(DBHelper.COLUMN_TEMPLATE_GROUP_ID, groupId);
        long insertId = mDatabase.insert(DBHelper.TABLE_TEMPLATES, null, values);
        Cursor cursor = mDatabase.query(DBHelper.TABLE_TEMPLATES, mAllColumns, DBHelper.COLUMN_TEMPLATE_ID + " = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        Template newTemplate = cursorToTemplate(cursor);
        cursor.close();
        return newTemplate;
    }

    /**
     * Updates a COLUMN of the table Templates for all entries
     *
     * @param value -> The value to be updated
     * @param column -> The COLUMN_ID of the field that will be updated
     */
    public void updateAllTemplates(int value, String column){
        String strSQL = "UPDATE " + DBHelper.TABLE_TEMPLATES + " SET " + column + " = " + String.valueOf(value);
        mDatabase.execSQL(strSQL);
    }

    /**
     * Updates a COLUMN of the table Templates for a specific entry
     *
     * @param value -> The value to be updated
     * @param id -> The Template's id
     * @param column -> The COLUMN_ID of the field that will be updated
     */
    public void updateTemplate(int value, long id, String column){
        String strSQL = "UPDATE " + DBHelper.TABLE_TEMPLATES + " SET " + column + " = " + String.valueOf(value) + " WHERE " + DBHelper.COLUMN_TEMPLATE_ID + " = " + String.valueOf(id);
        mDatabase.execSQL(strSQL);
    }

    /**
     * Updates a COLUMN of the table Templates for a specific entry
     *
     * @param value -> The value to be updated
     * @param id -> The Template's id
     * @param column -> The COLUMN_ID of the field that will be updated
     */
    public void updateTemplate(long value, long id, String column){
        String strSQL = "UPDATE " + DBHelper.TABLE_TEMPLATES + " SET " + column + " = " + String.valueOf(value) + " WHERE " + DBHelper.COLUMN_TEMPLATE_ID + " = " + String.valueOf(id);
        mDatabase.execSQL(strSQL);
    }

    /**
     * Updates a Template
     *
     * @param name -> Template's name
     * @param description -> Template's description
     * @param color -> Template's color
     * @param text -> Template's text
     * @param mon -> Monday
     * @param tue -> Tuesday
     * @param wed -> Wednesday
     * @param thu -> Thursday
     * @param fri -> Friday
     * @param sat -> Saturday
     * @param sun -> Sunday
     * @param timeStart -> Start hour of the job
     * @param timeEnd -> End hour of the job
     * @param favorite -> 1 if it must be displayed on Favorites
     * @param index -> Template's order position
     * @param icon -> Template's icon
     * @param id -> Template's id
     * @param groupId -> Group's id
     * @return int
     */
    public int updateTemplate(String name, String description, String color, String text, int mon, int tue, int wed, int thu, int fri, int sat, int sun, long timeStart, long timeEnd, int favorite, long index, String icon, long id, long groupId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBHelper.COLUMN_TEMPLATE_NAME, name);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_DESCRIPTION, description);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_COLOR, color);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_TEXT, text);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_MONDAY, mon);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_TUESDAY, tue);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_WEDNESDAY, wed);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_THURSDAY, thu);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_FRIDAY, fri);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_SATURDAY, sat);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_SUNDAY, sun);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_TIME_START, timeStart);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_TIME_END, timeEnd);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_FAVORITE, favorite);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_INDEX, index);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_ICON, icon);
        contentValues.put(DBHelper.COLUMN_TEMPLATE_GROUP_ID, groupId);

        return mDatabase.update(DBHelper.TABLE_TEMPLATES, contentValues, DBHelper.COLUMN_TEMPLATE_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes a Template
     *
     * @param template -> Template that will be deleted
     */
    public void deleteTemplate(Template template) {
        // A null template does nothing. Only this template's row is deleted; its group is left as
        // is.
        if(template == null) return;
        long id = template.getId();
        mDatabase.delete(DBHelper.TABLE_TEMPLATES, DBHelper.COLUMN_TEMPLATE_ID + " = " + id, null);
    }

    /**
     * Deletes all Templates of the Group
     *
     * @param groupId -> The Group's id that own the Templates
     */
    public void deleteAllTemplates(long groupId) {
        String strQuery = "DELETE FROM " + DBHelper.TABLE_TEMPLATES + " WHERE " + DBHelper.COLUMN_TEMPLATE_GROUP_ID + " = " + String.valueOf(groupId);
        mDatabase.execSQL(strQuery);
    }

    /**
     * Gets all Templates who have favorite = 1
     *
     * @return List<Template>
     */
    public List<Template> getFavorites() {
        List<Template> templates = new ArrayList<>();
        Cursor cursor = mDatabase.rawQuery("SELECT t.* FROM " + DBHelper.TABLE_TEMPLATES + " t INNER JOIN " + DBHelper.TABLE_GROUPS + " g ON t." + DBHelper.COLUMN_TEMPLATE_GROUP_ID + " = g._id" + " WHERE t." + DBHelper.COLUMN_TEMPLATE_FAVORITE + " = 1 ORDER BY g.position, t.position", null);
        // On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop does not run
        // and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Template template = cursorToTemplate(cursor);
            templates.add(template);
            cursor.moveToNext();
        }
        cursor.close();
        return templates;
    }

    /**
     * Gets ALL Templates of ALL Groups
     *
     * @return List<Template>
     */
    public List<Template> getAllTemplates() {
        List<Template> templates = new ArrayList<>();
        Cursor cursor = mDatabase.query(DBHelper.TABLE_TEMPLATES, mAllColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Template template = cursorToTemplate(cursor);
            templates.add(template);
            cursor.moveToNext();
        }
        cursor.close();
        return templates;
    }

    /**
     * Gets all Templates of the desired Group
     *
     * @param groupId -> Group id
     * @return List<Template>
     */
    public List<Template> getTemplatesOfGroup(long groupId) {
        List<Template> templates = new ArrayList<>();

        String strQuery = "SELECT * FROM " + DBHelper.TABLE_TEMPLATES + " WHERE " + DBHelper.COLUMN_TEMPLATE_GROUP_ID + " = " + String.valueOf(groupId) + " ORDER BY " + DBHelper.COLUMN_TEMPLATE_INDEX;
        Cursor cursor = mDatabase.rawQuery(strQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Template template = cursorToTemplate(cursor);
            templates.add(template);
            cursor.moveToNext();
        }
        cursor.close();
        return templates;
    }

    /**
     * Checks if a Template exists
     *
     * @param name -> Template's name
     * @param groupId -> Group's id that owns Template
     * @return long
     */
    public long templateExists(String name, long groupId) {
        long id;

        Cursor cursor = mDatabase.query(DBHelper.TABLE_TEMPLATES, new String[] {DBHelper.COLUMN_TEMPLATE_ID},
                DBHelper.COLUMN_TEMPLATE_GROUP_ID + " = ? AND " + DBHelper.COLUMN_TEMPLATE_NAME + " = ?",
                new String[] {String.valueOf(groupId), name}, null, null, null);

        if(!cursor.moveToFirst() || cursor.getCount() == 0)
            id = -1;
        else
            id = cursor.getLong(cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_ID));

        cursor.close();
        return id;
    }

    /**
     * Converts cursor to Template
     *
     * @param cursor -> The cursor
     * @return Template
     */
    private Template cursorToTemplate(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        } else {
            Template template = new Template();
            try{
                int columnIndex;
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_ID);
                if(columnIndex == -1)
                    return null;
                template.setId(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_NAME);
                if(columnIndex != -1) template.setName(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_DESCRIPTION);
                if(columnIndex != -1)  template.setDescription(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_COLOR);
                if(columnIndex != -1) template.setColor(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_TEXT);
                if(columnIndex != -1) template.setText(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_MONDAY);
                if(columnIndex != -1) template.setMonday(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_TUESDAY);
                if(columnIndex != -1) template.setTuesday(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_WEDNESDAY);
                if(columnIndex != -1) template.setWednesday(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_THURSDAY);
                if(columnIndex != -1) template.setThursday(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_FRIDAY);
                if(columnIndex != -1) template.setFriday(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_SATURDAY);
                if(columnIndex != -1) template.setSaturday(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_SUNDAY);
                if(columnIndex != -1) template.setSunday(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_TIME_START);
                if(columnIndex != -1) template.setTimeStart(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_TIME_END);
                if(columnIndex != -1) template.setTimeEnd(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_FAVORITE);
                if(columnIndex != -1) template.setFavorite(cursor.getInt(columnIndex)); //1 -> true || 0 -> false
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_INDEX);
                if(columnIndex != -1) template.setIndex(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_ICON);
                if(columnIndex != -1) template.setIcon(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(DBHelper.COLUMN_TEMPLATE_GROUP_ID);
                // A row without group_id gives null even though the other fields were already
                // read.
                if(columnIndex == -1) {
                    return null;
                } else {
                    long groupId = cursor.getLong(columnIndex);
                    // A new GroupDAO opens its own helper and database for every row converted.
                    // The group stays unset when the id matches no group.
                    Group group = new GroupDAO(mContext).getGroupById(groupId);
                    if(group != null)
                        template.setGroup(group);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return template;
        }
    }

}
