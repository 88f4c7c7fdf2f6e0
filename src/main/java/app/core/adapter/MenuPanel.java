package app.core.adapter;

import node.Marker;

import scroll.ScrollTarget;

/**
 * Node holding the menu's anchor and a fixed key object.
 */
public final class MenuPanel extends ScrollTarget implements Marker {
    /**
     * Returns the same shared instance on every call, so the key never differs between nodes.
     */
    public EntryLabels anchor;

    @Override
    public final Object getKey() {
        return MenuActionLambda.INSTANCE;
    }
}
