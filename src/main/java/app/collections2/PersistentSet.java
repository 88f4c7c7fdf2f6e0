/*
 * Marks a Set as a Kotlin read-only collection, adding no methods.
 */
package app.collections2;

import java.util.Collection;
import java.util.Set;

import kotlin.jvm.internal.markers.KMappedMarker;

public interface PersistentSet extends Set, Collection, KMappedMarker {
}
