/*
 * Extends PersistentSet with the same Kotlin read-only marker, adding no methods.
 */
package app.collections2;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

public interface PersistentSetOps extends PersistentSet, Collection, KMappedMarker {
}
