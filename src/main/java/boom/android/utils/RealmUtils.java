/*
 * Wraps the default Realm for one-shot saves, table clears and equality queries. Each method opens
 * Realm.getDefaultInstance, does its work inside executeTransaction on the calling thread, and
 * closes the instance in finally, so no instance stays open between calls. Queries copy their
 * results into ArrayLists. queryByField and getFirst build on listByField and listAll and return
 * the first element or null.
 */
package boom.android.utils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RealmUtils {

    // 保存,可先清空该类型的表
    public static void save(final RealmObject object, final boolean isClearTable) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // Clearing and inserting share one transaction, so if insertOrUpdate throws, the
            // transaction is cancelled and the delete is rolled back too.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if(isClearTable){
                        // Deletes every row of the object's class, not only a row with the same
                        // key.
                        realm.delete(object.getClass());
                    }
                    // insertOrUpdate replaces the row with the same primary key, or inserts a new
                    // one if there is none.
                    realm.insertOrUpdate(object);
                }
            });
        } finally {
            realm.close();
        }
    }

    public static void save(RealmObject object){
        save(object, false);
    }

    //清空表
    public static void deleteTable(final Class<? extends RealmObject> clazz){
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.delete(clazz);
                }
            });
        } finally {
            realm.close();
        }
    }

    //批量插入,根据第一个object的类型清空表
    public static void bulkSave(final List<? extends RealmObject> list, final boolean isClearTable) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if(isClearTable){
                        // The table to clear comes from the first element. With isClearTable true
                        // the list must be non-empty, and a list of mixed classes clears only that
                        // first class.
                        realm.delete(list.get(0).getClass());
                    }
                    // Every element is inserted or updated by primary key within the same
                    // transaction as the clear.
                    realm.insertOrUpdate(list);
                }
            });
        } finally {
            realm.close();
        }
    }

    public static void bulkSave(final List<? extends RealmObject> list){
        bulkSave(list, false);
    }

    // 查询数据
    public static <T extends  RealmObject> List<T> listAll(final Class<T> clazz) {
        // Results are added to a plain ArrayList, so the returned list does not grow or shrink
        // with later writes. The instance opened here is closed before returning, so the rows
        // stay readable only while the caller holds an instance of its own.
        final List<T> list = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    list.addAll(realm.where(clazz).findAll());
                }
            });
        } finally {
            realm.close();
        }
        return list;
    }

    /**
     * Matches condition by its runtime type, so the matching equalTo overload is used. Anything
     * else is compared as its toString text, and a null condition throws there.
     */
    public static <T extends RealmObject> List<T> listByField(final Class<T> clazz, final String field, final Object condition) {
        final List<T> list = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmQuery<T> query = realm.where(clazz);
                    if (condition instanceof Boolean) {
                        query.equalTo(field, (Boolean) condition);
                    } else if (condition instanceof Byte) {
                        query.equalTo(field, (Byte) condition);
                    } else if (condition instanceof byte[]) {
                        query.equalTo(field, (byte[]) condition);
                    } else if (condition instanceof Date) {
                        query.equalTo(field, (Date) condition);
                    } else if (condition instanceof Double) {
                        query.equalTo(field, (Double) condition);
                    } else if (condition instanceof Float) {
                        query.equalTo(field, (Float) condition);
                    } else if (condition instanceof Integer) {
                        query.equalTo(field, (Integer) condition);
                    } else if (condition instanceof Long) {
                        query.equalTo(field, (Long) condition);
                    } else if (condition instanceof Short) {
                        query.equalTo(field, (Short) condition);
                    } else if (condition instanceof String) {
                        query.equalTo(field, (String) condition);
                    } else {
                        // For example, an enum constant without its own toString is matched
                        // against its constant name.
                        query.equalTo(field, condition.toString());
                    }
                    // Results are copied the same way as in listAll, and the same lifetime rule
                    // applies.
                    list.addAll(query.findAll());
                }
            });
        } finally {
            realm.close();
        }
        return list;
    }

    public static <T extends RealmObject> T queryByField( Class<T> clazz, String field, Object condition){
        // Runs the full query and takes the first hit; null means no row matched.
        List<T> list = listByField(clazz, field,condition);
        if(!list.isEmpty()){
            return list.get(0);
        }
        return null;
    }

    public static <T extends RealmObject> T getFirst( Class<T> clazz){
        // Loads every row of the class to return one of them; returns null when the table is
        // empty.
        List<T> list = listAll(clazz);
        if(!list.isEmpty()){
            return list.get(0);
        }
        return null;
    }
}
