// Stand-in for Realm's io.realm.RealmModel: marker for classes stored by the in-memory Realm.
package io.realm;

public interface RealmModel {
}
