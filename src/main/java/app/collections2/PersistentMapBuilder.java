package app.collections2;

import java.util.Map;

import app.markers.MutableMarker;

/**
 * This is the mutable map counterpart, and build() hands back a PersistentMap.
 */
public interface PersistentMapBuilder extends Map, MutableMarker {
    PersistentMap build();
}
