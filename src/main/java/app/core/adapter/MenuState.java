/*
 * Node that stores its placement bounds in contentState, which starts as null, so that
 * MenuPositionProvider can later read the anchor from it. The constructor delegates pointer input
 * to a PointerNode that wraps a PointerInputHandler bound to this state.
 */
package app.core.adapter;

import functions.ContentStyle;

import state.ComposerEmptyMarker;
import state.StateHolder;

import pointer.ActionClickHandler;
import pointer.ClickAction;
import pointer.PointerNode;

import node.Bootstrap;
import node.Base;
import node.Listener;
import node.Trackable;

public final class MenuState extends Base implements Listener, Trackable {

    public final StateHolder contentState;
    public ContentStyle initialValue;

    public MenuState(ContentStyle initialValue) {
        super();
        this.initialValue = initialValue;
        contentState = new StateHolder(null, ComposerEmptyMarker.INSTANCE);
        PointerInputHandler handler = new PointerInputHandler(0, this);
        ClickAction defaultAction = ActionClickHandler.DEFAULT;
        delegate(new PointerNode(null, null, handler));
    }

    @Override
    public final void onPlaced(Bootstrap bounds) {
        // Each placement overwrites the stored value, and MenuPositionProvider casts what it reads
        // to GeometryPoint.
        contentState.setValue(bounds);
    }
}
