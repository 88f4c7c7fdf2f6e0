/*
 * Declares a mutable map type whose build() returns a PersistentMap.
 */
package app.collections2;

import java.util.Map;

import kotlin.jvm.internal.markers.KMutableMap;

public interface PersistentMapBuilder extends Map, KMutableMap {
    PersistentMap build();
}
