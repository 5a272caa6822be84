/*
 * Robolectric tests of GroupDAO, TemplateDAO and DBHelper against the app's SQLite database: the
 * order of favorites, bulk updates and deletes, and DBHelper.checkDbIsValid on good, altered and
 * foreign files. open() builds fresh DAOs for each test. template() makes a template whose day
 * flags and times are all 0, so that only name, group and index vary.
 */
package com.belrorio.weekmanager.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDebug;

import com.belrorio.weekmanager.model.Group;
import com.belrorio.weekmanager.model.Template;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DAOTest {

    private Context mContext;
    private GroupDAO mGroupDao;
    private TemplateDAO mTemplateDao;

    @Before
    public void open() {
        mContext = RuntimeEnvironment.getApplication();
        mGroupDao = new GroupDAO(mContext);
        mTemplateDao = new TemplateDAO(mContext);
    }

    /**
     * The index argument sets the template's place within its group, which decides the order of
     * favorites.
     */
    private Template template(String name, Group group, long index) {
        return mTemplateDao.createTemplate(name, "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, group.getId(), index, "");
    }

    private static List<String> names(List<Template> templates) {
        List<String> names = new ArrayList<>();
        for (Template template : templates)
            names.add(template.getName());
        return names;
    }

    @Test
    public void favoritesComeInGroupThenTemplateOrder() {
        // "second" is created first but with 1 as its fourth argument, "first" with 0. The
        // expected favorites d, c, a follow that group order and then the template index within
        // each group (d 0, c 1), not creation order.
        Group second = mGroupDao.createGroup("second", "", "", 1, "");
        Group first = mGroupDao.createGroup("first", "", "", 0, "");
        for (Template template : new Template[] {template("a", second, 0), template("c", first, 1), template("d", first, 0)})
            mTemplateDao.updateTemplate(1, template.getId(), DBHelper.COLUMN_TEMPLATE_FAVORITE);
        // Not a favorite, so it is left out until the bulk update below sets the flag on every
        // template.
        template("b", second, 1);
        assertEquals(List.of("d", "c", "a"), names(mTemplateDao.getFavorites()));

        mTemplateDao.updateAllTemplates(1, DBHelper.COLUMN_TEMPLATE_FAVORITE);
        assertEquals(List.of("d", "c", "a", "b"), names(mTemplateDao.getFavorites()));
        // The bulk update writes the same value into the index column of every group.
        mGroupDao.updateAllGroups(5, DBHelper.COLUMN_GROUP_INDEX);
        for (Group group : mGroupDao.getAllGroups())
            assertEquals(5, group.getIndex());
    }

    @Test
    public void deletesTemplatesOfOneGroupOrEverything() {
        Group first = mGroupDao.createGroup("first", "", "", 0, "");
        Group second = mGroupDao.createGroup("second", "", "", 1, "");
        template("a", first, 0);
        template("b", second, 0);

        // Only the first group's templates go; both groups stay.
        mTemplateDao.deleteAllTemplates(first.getId());
        assertEquals(List.of("b"), names(mTemplateDao.getAllTemplates()));
        assertEquals(2, mGroupDao.getAllGroups().size());

        // Deleting all groups is expected to leave no templates either.
        mGroupDao.deleteAllGroups();
        assertTrue(mGroupDao.getAllGroups().isEmpty());
        assertTrue(mTemplateDao.getAllTemplates().isEmpty());
    }

    @Test
    public void onlyTheAppsOwnSchemaIsValid() throws Exception {
        File file = mContext.getDatabasePath(DBHelper.DATABASE_NAME);
        // The database the DAOs use passes the check as created.
        assertTrue(DBHelper.checkDbIsValid(file));

        SQLiteDatabase database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // An extra column makes the schema differ, so the file is rejected.
        database.execSQL("ALTER TABLE " + DBHelper.TABLE_TEMPLATES + " ADD COLUMN extra TEXT");
        assertFalse("extra column", DBHelper.checkDbIsValid(file));
        database.execSQL("ALTER TABLE " + DBHelper.TABLE_TEMPLATES + " DROP COLUMN extra");
        // The extra column is removed first, so only the missing icon column can explain the
        // second rejection.
        database.execSQL("ALTER TABLE " + DBHelper.TABLE_GROUPS + " DROP COLUMN " + DBHelper.COLUMN_GROUP_ICON);
        assertFalse("missing column", DBHelper.checkDbIsValid(file));
        database.close();

        // A plain text file that is no database at all.
        File text = new File(mContext.getFilesDir(), "notes.txt");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("This is no database, only a few words of text that fill more than one header's length.");
        }
        assertFalse("no database", DBHelper.checkDbIsValid(text));

        File groupsOnly = mContext.getDatabasePath("groups.only");
        database = SQLiteDatabase.openOrCreateDatabase(groupsOnly, null);
        // A database holding just the groups table, with every group column, still fails because
        // the templates table is absent.
        database.execSQL("CREATE TABLE " + DBHelper.TABLE_GROUPS + "(" + String.join(", ", GroupDAO.mAllColumns) + ")");
        database.close();
        assertFalse("missing table", DBHelper.checkDbIsValid(groupsOnly));
        // No connection to that file may stay open once the check returns.
        for (SQLiteDebug.DbStats stats : SQLiteDebug.getDatabaseInfo().dbStats)
            assertFalse("left open: " + stats.dbName, stats.dbName.contains(groupsOnly.getName()));
    }
}
