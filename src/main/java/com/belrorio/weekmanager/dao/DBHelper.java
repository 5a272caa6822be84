package com.belrorio.weekmanager.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belrorio.weekmanager.model.Table;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens the single database file DATABASE_NAME that holds the groups and templates tables. Both
 * DAOs create their own instance of this helper.
 */
public class DBHelper extends SQLiteOpenHelper {

    private Context mContext;

    /**
     * Constant variables
     */
    public static final String TAG = "DBHelper";
    public static final String DATABASE_NAME = "week.manager";
    /**
     * onUpgrade only logs, so raising this number does not change any tables by itself.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_GROUPS = "groups";
    public static final String TABLE_TEMPLATES = "templates";
    /**
     * Groups and templates both use "_id". getFavorites writes "g._id" and "position" literally,
     * so renaming these constants does not update that query.
     */
    public static final String COLUMN_GROUP_ID = "_id";
    public static final String COLUMN_TEMPLATE_ID = "_id";
    public static final String COLUMN_GROUP_NAME = "name";
    public static final String COLUMN_TEMPLATE_NAME = "name";
    public static final String COLUMN_GROUP_DESCRIPTION = "description";
    public static final String COLUMN_TEMPLATE_DESCRIPTION = "description";
    public static final String COLUMN_GROUP_COLOR = "color";
    public static final String COLUMN_TEMPLATE_COLOR = "color";
    public static final String COLUMN_TEMPLATE_TEXT = "text";
    public static final String COLUMN_TEMPLATE_MONDAY = "monday";
    public static final String COLUMN_TEMPLATE_TUESDAY = "tuesday";
    public static final String COLUMN_TEMPLATE_WEDNESDAY = "wednesday";
    public static final String COLUMN_TEMPLATE_THURSDAY = "thursday";
    public static final String COLUMN_TEMPLATE_FRIDAY = "friday";
    public static final String COLUMN_TEMPLATE_SATURDAY = "saturday";
    public static final String COLUMN_TEMPLATE_SUNDAY = "sunday";
    public static final String COLUMN_TEMPLATE_TIME_START = "time_start";
    public static final String COLUMN_TEMPLATE_TIME_END = "time_end";
    public static final String COLUMN_TEMPLATE_FAVORITE = "favorite";
    public static final String COLUMN_GROUP_INDEX = "position";
    public static final String COLUMN_TEMPLATE_INDEX = "position";
    public static final String COLUMN_GROUP_ICON = "icon";
    public static final String COLUMN_TEMPLATE_ICON = "icon";
    /**
     * Links a template to its group. The table declares no foreign key, so GroupDAO removes the
     * templates itself before deleting a group.
     */
    public static final String COLUMN_TEMPLATE_GROUP_ID = "group_id";

    /**
     * SQLite queries
     */
    private static final String SQL_CREATE_TABLE_GROUPS =
            "CREATE TABLE " + TABLE_GROUPS + "(" +
            COLUMN_GROUP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_GROUP_NAME + " TEXT NOT NULL, " +
            COLUMN_GROUP_DESCRIPTION + " TEXT NOT NULL, " +
            COLUMN_GROUP_COLOR + " TEXT NOT NULL, " +
            COLUMN_GROUP_INDEX + " INTEGER DEFAULT 0, " +
            COLUMN_GROUP_ICON + " TEXT NOT NULL " +
            ");";

    private static final String SQL_CREATE_TABLE_TEMPLATES=
            "CREATE TABLE " + TABLE_TEMPLATES + "(" +
            COLUMN_TEMPLATE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_TEMPLATE_NAME + " TEXT NOT NULL, " +
            COLUMN_TEMPLATE_DESCRIPTION + " TEXT NOT NULL, " +
            COLUMN_TEMPLATE_COLOR + " TEXT NOT NULL, " +
            COLUMN_TEMPLATE_TEXT + " TEXT NOT NULL, " +
            COLUMN_TEMPLATE_MONDAY + " INTEGER NOT NULL, " +
            COLUMN_TEMPLATE_TUESDAY + " INTEGER NOT NULL, " +
            COLUMN_TEMPLATE_WEDNESDAY + " INTEGER NOT NULL, " +
            COLUMN_TEMPLATE_THURSDAY + " INTEGER NOT NULL, " +
            COLUMN_TEMPLATE_FRIDAY + " INTEGER NOT NULL, " +
            COLUMN_TEMPLATE_SATURDAY + " INTEGER NOT NULL, " +
            COLUMN_TEMPLATE_SUNDAY + " INTEGER NOT NULL, " +
            COLUMN_TEMPLATE_TIME_START + " INTEGER NOT NULL, " +
            COLUMN_TEMPLATE_TIME_END + " INTEGER NOT NULL, " +
            COLUMN_TEMPLATE_FAVORITE + " INTEGER NOT NULL, " +
            COLUMN_TEMPLATE_INDEX + " INTEGER DEFAULT 0, " +
            COLUMN_TEMPLATE_ICON + " TEXT NOT NULL, " +
            COLUMN_TEMPLATE_GROUP_ID + " INTEGER NOT NULL " +
            ");";


    public DBHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * The name and version arguments are not used. The file and version are always DATABASE_NAME
     * and DATABASE_VERSION.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Called when the database is created for the first time. This is where the creation of tables and the
     * initial population of the tables should happen.
     *
     * @param database The database.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // This runs only when the database file does not exist yet. The tables have no foreign
        // keys, so the creation order does not matter.
        database.execSQL(SQL_CREATE_TABLE_GROUPS);
        database.execSQL(SQL_CREATE_TABLE_TEMPLATES);
    }

    /**
     * Called when the database needs to be upgraded. The implementation should use this method to drop tables,
     * add tables, or do anything else it needs to upgrade to the new schema version.
     *
     * @param db The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading the database from version " + oldVersion + " to " + newVersion);
    }

    /**
     * Called when the database connection is being configured, to enable features such as
     * write-ahead logging or foreign key support.
     * <p>
     * This method is called before {@link #onCreate}, {@link #onUpgrade},
     * {@link #onDowngrade}, or {@link #onOpen} are called.  It should not modify
     * the database except to configure the database connection as required.
     * </p>
     * <p>
     * This method should only call methods that configure the parameters of the
     * database connection, such as {@link SQLiteDatabase#enableWriteAheadLogging}
     * {@link SQLiteDatabase#setForeignKeyConstraintsEnabled},
     * {@link SQLiteDatabase#setLocale}, {@link SQLiteDatabase#setMaximumSize},
     * or executing PRAGMA statements.
     * </p>
     *
     * @param db The database.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Keeps SQLite in rollback-journal mode, so committed data is written into the main
        // database file rather than a separate -wal file.
        db.disableWriteAheadLogging();
    }

    /**
     * Returns true only when both tables exist and their columns match the DAO's mAllColumns
     * exactly: nothing missing and nothing extra. Any exception, such as a missing file, a file
     * that is not a database, or a missing table, returns false. The file is opened read-only.
     */
    public static boolean checkDbIsValid(File file) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            List<Table> tables = new ArrayList<>();
            tables.add(new Table(TABLE_GROUPS, GroupDAO.mAllColumns));
            tables.add(new Table(TABLE_TEMPLATES, TemplateDAO.mAllColumns));
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            for(Table table : tables) {
                // Only the column names of the result are used. They are available even when the
                // table has no rows, so no row is read.
                cursor = database.query(true, table.getName(), null, null, null, null, null, null, null);
                String[] columns = table.getColumns();
                for(String column: columns) {
                    //Generates exception if some of the columns do not exist
                    cursor.getColumnIndexOrThrow(column);
                }
                // This is the reverse check: a column in the file that is not in mAllColumns also
                // rejects the file.
                String[] columns2 = cursor.getColumnNames();
                for(String column: columns2) {
                    if(!Arrays.asList(table.getColumns()).contains(column)) {
                        cursor.close();
                        database.close();
                        return false;
                    }
                }
                cursor.close();
            }
            database.close();

        } catch(Exception e) {
            e.printStackTrace();
            if(cursor != null) cursor.close();
            if(database != null) database.close();
            return false;
        }

        return true;
    }
}
