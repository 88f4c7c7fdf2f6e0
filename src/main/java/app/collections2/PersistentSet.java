package app.collections2;

import java.util.Collection;
import java.util.Set;

import app.markers.ImmutableMarker;

/**
 * This read-only set type adds no members beyond Set and the marker.
 */
public interface PersistentSet extends Set, Collection, ImmutableMarker {
}
