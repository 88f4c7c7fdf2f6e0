/*
 * Declares a map type that hands out a PersistentMapBuilder through builder().
 */
package app.collections2;

import java.util.Map;

import kotlin.jvm.internal.markers.KMappedMarker;

public interface PersistentMap extends Map, KMappedMarker {
    PersistentMapBuilder builder();
}
