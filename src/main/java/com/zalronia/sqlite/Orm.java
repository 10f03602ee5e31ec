/*
 * Keeps one static SQLiteOpenHelper, set by init, that every call goes through until finish closes
 * it. Each operation first calls db, which creates a type's table and indexes the first time that
 * type is used after init, then works with the table name from the Table annotation. Fields are
 * found by reflection, written through put and read back through read. select returns a Select
 * builder whose where and orderBy calls must come before findOne, findAll or count.
 */
package com.zalronia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalronia.sqlite.annotation.Column;
import com.zalronia.sqlite.annotation.PrimaryKey;
import com.zalronia.sqlite.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores objects of @Table classes in SQLite: one table per class, made on first use, one column
 * per non-static field under the field's own name. Booleans are kept as 0/1, a Date as its
 * milliseconds, a byte[] as a blob.
 */
public class Orm {

    /**
     * Null until init runs; any other call before then fails on it.
     */
    private static SQLiteOpenHelper helper;
    /**
     * Types whose CREATE statements have run against the current database; add on a concurrent set
     * returns true to just one caller per type.
     */
    private static final Set<Class<?>> created = ConcurrentHashMap.newKeySet();

    public static void init(Context context, String name, int version, SQLiteDatabase.CursorFactory factory) {
        // The callbacks are empty because tables are made lazily in db, so a version change
        // neither drops nor alters any table.
        helper = new SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Forgets which tables were made, so the next use of each type issues CREATE TABLE IF NOT
        // EXISTS again on the newly opened database.
        created.clear();
    }

    public static void finish() {
        helper.close();
    }

    public static long insert(Object object) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                // An auto-increasing key still at 0 is left out of the values so SQLite assigns
                // it; a nonzero key is inserted as given. The key field must hold a Number here.
                if (key != null && key.autoIncrease() && ((Number) value).longValue() == 0) {
                    continue;
                }
                put(values, field.getName(), value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // db is evaluated before table in this expression, so the table exists before the insert;
        // the result is the new row id, or -1 when SQLiteDatabase reports a failed insert.
        return db(object.getClass()).insert(table(object.getClass()), null, values);
    }

    public static int delete(Class<?> type) {
        // A null where clause removes every row; the number of removed rows is returned.
        return delete(type, null);
    }

    public static int delete(Class<?> type, String where, Object... args) {
        return db(type).delete(table(type), where, strings(args));
    }

    /**
     * Runs "UPDATE table SET set" on every row, with args bound to the set clause's parameters.
     */
    public static void updateWhere(Class<?> type, String set, Object... args) {
        // Unlike the other calls this uses execSQL, so it reports nothing about how many rows
        // changed.
        db(type).execSQL("UPDATE " + table(type) + " SET " + set, strings(args));
    }

    public static <T> Select<T> select(Class<T> type) {
        return new Select<>(type);
    }

    public static class Select<T> {
        private final Class<T> type;
        private String where;
        private String[] args;
        private String orderBy;

        Select(Class<T> type) {
            this.type = type;
        }

        public Select<T> where(String where, Object... args) {
            this.where = where;
            // The arguments are turned into strings at this point: where("PreviewId = ?", 701)
            // binds "701", and passing no arguments binds nothing.
            this.args = strings(args);
            return this;
        }

        public Select<T> orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public T findOne() {
            // The limit "1" keeps only the first row in orderBy order; an empty result gives null.
            List<T> rows = find("1");
            return rows.isEmpty() ? null : rows.get(0);
        }

        public List<T> findAll() {
            return find(null);
        }

        public int count() {
            // count(*) always yields exactly one row, so moveToFirst cannot leave the cursor
            // empty; where and args apply, but orderBy does not.
            try (Cursor cursor = db(type).query(table(type), new String[]{"count(*)"}, where, args, null, null, null)) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        }

        private List<T> find(String limit) {
            List<T> rows = new ArrayList<>();
            try (Cursor cursor = db(type).query(table(type), null, where, args, null, null, orderBy, limit)) {
                while (cursor.moveToNext()) {
                    // Each row needs a no-argument constructor; without one, the call ends in
                    // IllegalStateException.
                    T row = type.getDeclaredConstructor().newInstance();
                    for (Field field : fields(type)) {
                        // Every field must have a column of the same name, or
                        // getColumnIndexOrThrow throws.
                        read(cursor, cursor.getColumnIndexOrThrow(field.getName()), field, row);
                    }
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return rows;
        }
    }

    private static SQLiteDatabase db(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // add is true only on a type's first use since init, so the statements below run once per
        // type per database.
        if (created.add(type)) {
            // For example, a class with a @PrimaryKey(autoIncrease = true) long id and a String
            // name gives CREATE TABLE IF NOT EXISTS t (id INTEGER PRIMARY KEY AUTOINCREMENT, name
            // TEXT).
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type) + " (");
            List<String> indexes = new ArrayList<>();
            for (Field field : fields(type)) {
                sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                if (key != null) {
                    sql.append(key.autoIncrease() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.notNull()) {
                    sql.append(" NOT NULL");
                }
                if (column != null && column.index()) {
                    indexes.add("CREATE INDEX IF NOT EXISTS " + table(type) + "_" + field.getName()
                            + " ON " + table(type) + " (" + field.getName() + ")");
                }
                sql.append(", ");
            }
            // Drops the trailing ", " left after the last field.
            db.execSQL(sql.substring(0, sql.length() - 2) + ")");
            // Indexes are created after the table because CREATE INDEX needs the table to exist;
            // each index is named table_field.
            for (String index : indexes) {
                db.execSQL(index);
            }
        }
        return db;
    }

    private static String table(Class<?> type) {
        // A class without @Table fails here with a NullPointerException, because getAnnotation
        // returns null.
        return type.getAnnotation(Table.class).name();
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Only the class's own declared fields are used, not inherited ones. Static and synthetic
        // fields are skipped, and the rest are made accessible so that private fields can be read
        // and set.
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == double.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        // Booleans, ints, longs and Date all fall through to INTEGER, which matches how put stores
        // them.
        return "INTEGER";
    }

    private static String[] strings(Object[] args) {
        // Returns null rather than an empty array, so SQLite binds no arguments.
        if (args == null || args.length == 0) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // String.valueOf turns a null argument into the text "null", not an SQL NULL.
            strings[i] = String.valueOf(args[i]);
        }
        return strings;
    }

    private static void put(ContentValues values, String name, Object value) {
        // Double is tested before the general Number case so it is stored as a real; Integer, Long
        // and other numbers are widened to long. A value of any other class is cast to String.
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(name, ((Date) value).getTime());
        } else if (value instanceof byte[]) {
            values.put(name, (byte[]) value);
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        } else if (value instanceof Number) {
            values.put(name, ((Number) value).longValue());
        } else {
            values.put(name, (String) value);
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object row) throws IllegalAccessException {
        Class<?> type = field.getType();
        // A NULL cell leaves a primitive field at whatever value the constructor gave it.
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(row, null);
            }
        } else if (type == String.class) {
            field.set(row, cursor.getString(index));
        } else if (type == boolean.class) {
            field.setBoolean(row, cursor.getInt(index) != 0);
        } else if (type == Date.class) {
            field.set(row, new Date(cursor.getLong(index)));
        } else if (type == byte[].class) {
            field.set(row, cursor.getBlob(index));
        } else if (type == double.class) {
            field.setDouble(row, cursor.getDouble(index));
        } else if (type == int.class) {
            field.setInt(row, cursor.getInt(index));
        } else {
            // Every remaining field type, long included, is read as a long.
            field.setLong(row, cursor.getLong(index));
        }
    }
}
