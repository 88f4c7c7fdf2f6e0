package app.collections2;

import java.util.Map;

import app.markers.ImmutableMarker;

public interface PersistentMap extends Map, ImmutableMarker {
    /**
     * This returns a builder whose build() yields a PersistentMap again.
     */
    PersistentMapBuilder builder();
}
