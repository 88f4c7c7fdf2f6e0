package app.collections2;

import java.util.Collection;

import app.markers.ImmutableMarker;

/**
 * It declares nothing itself and only combines PersistentSet with the marker.
 */
public interface PersistentSetOps extends PersistentSet, Collection, ImmutableMarker {
}
