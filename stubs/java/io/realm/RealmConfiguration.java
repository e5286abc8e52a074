// Stand-in for Realm's io.realm.RealmConfiguration: the in-memory store has a single default
// configuration with no settings.
package io.realm;

public class RealmConfiguration {

    public static class Builder {
        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
