package com.mitemex.hangzhoubanshi.other.greenDao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库升级时保留数据：先把给定 DAO 的表复制进临时表，再由监听删除并重建所有表，
 * 最后把新旧表共有的列从临时表拷回新表。新表里旧表没有的 NOT NULL 列填 0 或空串。
 * 没有列在 daoClasses 里的表不保留数据。
 */
public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // The table name is read from a DaoConfig built for each DAO class.
            tables.add(new DaoConfig(db, daoClass).tablename);
        }
        generateTempTables(db, tables);
        // Drop with ifExists true so a missing table is skipped; create with ifNotExists false
        // because every table was just dropped.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        restoreData(db, tables);
    }

    private static void generateTempTables(Database db, List<String> tables) {
        for (String table : tables) {
            // A table the old schema does not have yet has nothing to keep.
            if (!tableExists(db, false, table)) {
                continue;
            }
            // For a table named USER the copy is USER_TEMP.
            String tempTable = table + "_TEMP";
            // Clears a leftover copy, since CREATE TABLE without IF NOT EXISTS fails on an
            // existing name.
            db.execSQL("DROP TABLE IF EXISTS \"" + tempTable + "\"");
            // CREATE TABLE AS SELECT copies the rows and column names of the old table.
            db.execSQL("CREATE TEMPORARY TABLE \"" + tempTable + "\" AS SELECT * FROM \"" + table + "\"");
        }
    }

    private static void restoreData(Database db, List<String> tables) {
        for (String table : tables) {
            String tempTable = table + "_TEMP";
            // Tables skipped by generateTempTables have no copy and get no rows back.
            if (!tableExists(db, true, tempTable)) {
                continue;
            }
            List<String> oldColumns = new ArrayList<>();
            for (Column column : getColumns(db, tempTable)) {
                oldColumns.add(column.name);
            }
            List<String> into = new ArrayList<>();
            List<String> from = new ArrayList<>();
            // Example: old columns ID and NAME, new ID, NAME and AGE INTEGER NOT NULL gives INSERT
            // INTO "T" ("ID", "NAME", "AGE") SELECT "ID", "NAME", 0 FROM "T_TEMP".
            for (Column column : getColumns(db, table)) {
                if (oldColumns.contains(column.name)) {
                    into.add("\"" + column.name + "\"");
                    from.add("\"" + column.name + "\"");
                } else if (column.notNull && !column.primaryKey) {
                    into.add("\"" + column.name + "\"");
                    from.add(column.isNumeric() ? "0" : "''");
                }
            }
            // With no shared or fillable column nothing is inserted, but the copy is still
            // dropped.
            if (!into.isEmpty()) {
                db.execSQL("INSERT INTO \"" + table + "\" (" + join(into) + ") SELECT " + join(from)
                        + " FROM \"" + tempTable + "\"");
            }
            db.execSQL("DROP TABLE \"" + tempTable + "\"");
        }
    }

    private static boolean tableExists(Database db, boolean isTemp, String table) {
        String master = isTemp ? "sqlite_temp_master" : "sqlite_master";
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + master + " WHERE type = ? AND name = ?",
                new String[]{"table", table});
        try {
            // COUNT(*) yields one row, so the result is whether that count is above zero.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<Column> getColumns(Database db, String table) {
        List<Column> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int pkIndex = cursor.getColumnIndex("pk");
            while (cursor.moveToNext()) {
                columns.add(new Column(cursor.getString(nameIndex), cursor.getString(typeIndex),
                        cursor.getInt(notNullIndex) == 1, cursor.getInt(pkIndex) > 0));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static String join(List<String> parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(part);
        }
        return builder.toString();
    }

    private static class Column {
        final String name;
        final String type;
        final boolean notNull;
        final boolean primaryKey;

        Column(String name, String type, boolean notNull, boolean primaryKey) {
            this.name = name;
            // Upper-casing makes isNumeric case-insensitive; a column declared without a type gets
            // "".
            this.type = type == null ? "" : type.toUpperCase();
            this.notNull = notNull;
            this.primaryKey = primaryKey;
        }

        boolean isNumeric() {
            // Matches on substrings, so "BIGINT" or "double" count as numeric and get 0, while
            // "TEXT" or "" get an empty string.
            return type.contains("INT") || type.contains("REAL") || type.contains("NUM")
                    || type.contains("FLOA") || type.contains("DOUB");
        }
    }
}
