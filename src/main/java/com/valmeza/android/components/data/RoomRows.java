package com.valmeza.android.components.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Row reading and writing shared by the hand-written DAO implementations of DataFactory (the
 * project builds without room-compiler, so these take the place of the generated code). A column
 * maps to the entity field of the same name (the entities name their columns after their fields);
 * booleans are stored as 0/1 and every non-scalar field as JSON, as the project's Gson type
 * converters do. A Collection argument expands its "?" into one placeholder per element (IN lists).
 */
public final class RoomRows {
    private static final Gson GSON = new Gson();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Map<String, List<String[]>> COLUMNS = new ConcurrentHashMap<>();

    private RoomRows() {
    }

    public static <T> List<T> list(RoomDatabase db, Class<T> type, String sql, Object... args) {
        db.assertNotSuspendingTransaction();
        final RoomSQLiteQuery statement = prepare(sql, args);
        final Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            final List<T> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(read(cursor, type));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /** The first row, or null when nothing matches. */
    public static <T> T first(RoomDatabase db, Class<T> type, String sql, Object... args) {
        final List<T> rows = list(db, type, sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The first column of the first row as a long; 0 when there is no row or it is NULL. */
    public static long number(RoomDatabase db, String sql, Object... args) {
        db.assertNotSuspendingTransaction();
        final RoomSQLiteQuery statement = prepare(sql, args);
        final Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /** The first column of every row as strings. */
    public static List<String> strings(RoomDatabase db, String sql, Object... args) {
        db.assertNotSuspendingTransaction();
        final RoomSQLiteQuery statement = prepare(sql, args);
        final Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            final List<String> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /** UPDATE or DELETE in one transaction; returns the number of rows changed. */
    public static int update(RoomDatabase db, String sql, Object... args) {
        db.assertNotSuspendingTransaction();
        final List<Object> flat = new ArrayList<>();
        final SupportSQLiteStatement stmt = db.compileStatement(expand(sql, args, flat));
        bind(stmt, flat);
        db.beginTransaction();
        try {
            final int changed = stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return changed;
        } finally {
            db.endTransaction();
            closeStatement(stmt);
        }
    }

    public static void insert(RoomDatabase db, String table, String onConflict, Object row) {
        insertAll(db, table, onConflict, Collections.singletonList(row));
    }

    /**
     * Inserts every row in one transaction. onConflict is REPLACE, IGNORE or ABORT. An INTEGER
     * primary key that is the whole key and holds 0 or null is left for SQLite to assign.
     */
    public static void insertAll(RoomDatabase db, String table, String onConflict, Collection<?> rows) {
        if (rows == null || rows.isEmpty()) {
            return;
        }
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = null;
        db.beginTransaction();
        try {
            final List<String[]> columns = columns(db, table);
            final StringBuilder sql = new StringBuilder("INSERT OR ").append(onConflict).append(" INTO `").append(table).append("` (");
            final StringBuilder values = new StringBuilder();
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "`" : ",`").append(columns.get(i)[0]).append('`');
                values.append(i == 0 ? "?" : ",?");
            }
            sql.append(") VALUES (").append(values).append(')');
            stmt = db.compileStatement(sql.toString());
            for (Object row : rows) {
                final Map<String, Field> fields = fields(row.getClass());
                final List<Object> args = new ArrayList<>(columns.size());
                for (String[] column : columns) {
                    final Field field = fields.get(column[0]);
                    Object value = field == null ? null : field.get(row);
                    if ("auto".equals(column[1]) && value instanceof Number && ((Number) value).longValue() == 0) {
                        value = null;
                    }
                    args.add(value);
                }
                stmt.clearBindings();
                bind(stmt, args);
                stmt.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            db.endTransaction();
            closeStatement(stmt);
        }
    }

    private static void closeStatement(SupportSQLiteStatement stmt) {
        if (stmt == null) {
            return;
        }
        try {
            stmt.close();
        } catch (IOException ignored) {
            // Nothing more to release.
        }
    }

    /** A LiveData that runs the query again whenever one of the tables changes. */
    public static <T> LiveData<T> live(RoomDatabase db, String[] tables, Callable<T> query) {
        return db.getInvalidationTracker().createLiveData(tables, false, query);
    }

    public static <T> T read(Cursor cursor, Class<T> type) {
        try {
            final T item = create(type);
            final Map<String, Field> fields = fields(type);
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                final Field field = fields.get(cursor.getColumnName(i));
                if (field == null) {
                    continue;
                }
                final Class<?> t = field.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) {
                        field.set(item, t == String.class ? null : fromJson(null, field));
                    }
                } else if (t == String.class) {
                    field.set(item, cursor.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    field.set(item, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    field.set(item, cursor.getLong(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(item, cursor.getInt(i) != 0);
                } else if (t == double.class || t == Double.class) {
                    field.set(item, cursor.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    field.set(item, cursor.getFloat(i));
                } else if (t == short.class || t == Short.class) {
                    field.set(item, cursor.getShort(i));
                } else {
                    field.set(item, fromJson(cursor.getString(i), field));
                }
            }
            return item;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object fromJson(String json, Field field) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, field.getGenericType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(Class<T> type) {
        try {
            final Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            // No no-argument constructor: Gson allocates the instance, fields are set below.
            return GSON.fromJson("{}", type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Field> fields(Class<?> type) {
        Map<String, Field> map = FIELDS.get(type);
        if (map == null) {
            map = new HashMap<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    final int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || map.containsKey(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    map.put(field.getName(), field);
                }
            }
            FIELDS.put(type, map);
        }
        return map;
    }

    /** Column names of a table in declaration order; [1] is "auto" for a lone INTEGER key. */
    private static List<String[]> columns(RoomDatabase db, String table) {
        List<String[]> list = COLUMNS.get(table);
        if (list == null) {
            list = new ArrayList<>();
            int keys = 0;
            int intKey = -1;
            final Cursor cursor = db.query("PRAGMA table_info(`" + table + "`)", null);
            try {
                final int name = cursor.getColumnIndexOrThrow("name");
                final int type = cursor.getColumnIndexOrThrow("type");
                final int pk = cursor.getColumnIndexOrThrow("pk");
                while (cursor.moveToNext()) {
                    if (cursor.getInt(pk) > 0) {
                        keys++;
                        if ("INTEGER".equalsIgnoreCase(cursor.getString(type))) {
                            intKey = list.size();
                        }
                    }
                    list.add(new String[]{cursor.getString(name), ""});
                }
            } finally {
                cursor.close();
            }
            if (keys == 1 && intKey >= 0) {
                list.get(intKey)[1] = "auto";
            }
            COLUMNS.put(table, list);
        }
        return list;
    }

    private static RoomSQLiteQuery prepare(String sql, Object[] args) {
        final List<Object> flat = new ArrayList<>();
        final String expanded = expand(sql, args, flat);
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(expanded, flat.size());
        bind(statement, flat);
        return statement;
    }

    private static String expand(String sql, Object[] args, List<Object> flat) {
        final StringBuilder out = new StringBuilder(sql.length());
        int arg = 0;
        for (int i = 0; i < sql.length(); i++) {
            final char c = sql.charAt(i);
            if (c == '?' && args != null && arg < args.length) {
                final Object value = args[arg++];
                if (value instanceof Collection) {
                    int n = 0;
                    for (Object element : (Collection<?>) value) {
                        out.append(n++ == 0 ? "?" : ",?");
                        flat.add(element);
                    }
                    if (n == 0) {
                        out.append("NULL");
                    }
                    continue;
                }
                flat.add(value);
            }
            out.append(c);
        }
        return out.toString();
    }

    private static void bind(SupportSQLiteProgram program, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            final Object value = args.get(i);
            final int index = i + 1;
            if (value == null) {
                program.bindNull(index);
            } else if (value instanceof String) {
                program.bindString(index, (String) value);
            } else if (value instanceof Boolean) {
                program.bindLong(index, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                program.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                program.bindLong(index, ((Number) value).longValue());
            } else if (value instanceof Character) {
                program.bindString(index, value.toString());
            } else {
                program.bindString(index, GSON.toJson(value));
            }
        }
    }
}
