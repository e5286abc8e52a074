// Stand-in for Realm's io.realm.RealmQuery: equality conditions on fields, all of which must hold.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Collects field and value pairs through equalTo, and findAll keeps each row of the class where
 * every pair matches.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Byte value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, byte[] value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    /**
     * Scans the rows once and returns a fixed list, unlike Realm, whose RealmResults is live and
     * follows later changes to the data.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E row : realm.rows(clazz)) {
            if (matches(row)) {
                found.add(row);
            }
        }
        return new RealmResults<>(found);
    }

    private boolean matches(E row) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                if (!same(fields.get(i).get(row), values.get(i))) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // Integer columns hold byte, short, int and long alike, so those compare by value.
    private static boolean same(Object stored, Object wanted) {
        if (stored == null || wanted == null) {
            return stored == wanted;
        }
        if (stored instanceof byte[] && wanted instanceof byte[]) {
            return Arrays.equals((byte[]) stored, (byte[]) wanted);
        }
        if (integral(stored) && integral(wanted)) {
            return ((Number) stored).longValue() == ((Number) wanted).longValue();
        }
        return stored.equals(wanted);
    }

    private static boolean integral(Object o) {
        return o instanceof Byte || o instanceof Short || o instanceof Integer || o instanceof Long;
    }
}
