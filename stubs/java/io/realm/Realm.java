// Stand-in for Realm's io.realm.Realm (served only with an Android native library): an in-memory
// store with one table per model class, rows keyed by the @PrimaryKey field and kept in insertion
// order. Rows are stored and handed out as copies. Safe to use from several threads.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance serves every thread, unlike Realm, which gives each thread its own. A lock
 * guards the class-to-table map. A transaction works on copied tables, so a throw restores the
 * saved map. Copies are shallow: nested objects and lists stay shared, while Realm's copyFromRealm
 * copies deeply.
 */
public final class Realm {
    private static final Object LOCK = new Object();
    private static final Realm INSTANCE = new Realm();
    private static Map<Class<?>, LinkedHashMap<Object, Object>> tables;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    /** Starts an empty store, as on a fresh install. */
    public static void init(Context context) {
        synchronized (LOCK) {
            tables = new HashMap<>();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    /** Ends a use of the store; the rows stay in memory, so there is nothing to release. */
    public void close() {
    }

    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            if (tables == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
        }
        return INSTANCE;
    }

    /** Runs the transaction alone; if it throws, every change it made is dropped. */
    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            Map<Class<?>, LinkedHashMap<Object, Object>> saved = tables;
            tables = new HashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> e : saved.entrySet()) {
                tables.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
            }
            boolean done = false;
            try {
                transaction.execute(this);
                done = true;
            } finally {
                if (!done) {
                    tables = saved;
                }
            }
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        synchronized (LOCK) {
            tables.remove(clazz);
        }
    }

    /**
     * This also works outside a transaction, where Realm throws IllegalStateException. A row whose
     * key is null gets a fresh key, so it is always added and never replaces another row.
     */
    public void insertOrUpdate(RealmModel object) {
        synchronized (LOCK) {
            LinkedHashMap<Object, Object> table = tables.get(object.getClass());
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(object.getClass(), table);
            }
            Object key = primaryKey(object);
            table.put(key != null ? key : new Object(), copy(object));
        }
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        synchronized (LOCK) {
            for (RealmModel object : objects) {
                insertOrUpdate(object);
            }
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        return copy(realmObject);
    }

    /** Copies of the rows of a table, in insertion order. */
    <E> List<E> rows(Class<E> clazz) {
        List<E> list = new ArrayList<>();
        synchronized (LOCK) {
            LinkedHashMap<Object, Object> table = tables.get(clazz);
            if (table != null) {
                for (Object row : table.values()) {
                    list.add(clazz.cast(copy(row)));
                }
            }
        }
        return list;
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private static Object primaryKey(Object object) {
        try {
            for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        f.setAccessible(true);
                        return f.get(object);
                    }
                }
            }
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(copy, f.get(object));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
