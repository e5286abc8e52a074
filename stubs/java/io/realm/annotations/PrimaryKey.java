// Stand-in for Realm's io.realm.annotations.PrimaryKey (Realm is served only with an Android native
// library). Runtime retention so the in-memory Realm stand-in can find the key field.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
