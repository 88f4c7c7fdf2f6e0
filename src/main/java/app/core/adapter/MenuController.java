/*
 * Links a host entry to this node while attached and supplies an offset for given bounds through
 * the injected offset calculator. attach points host.target at this controller and detach sets it
 * back to null. While attached, getRenderer recomputes and caches the offset, and getTimeoutMillis
 * returns its packed long form. getDispatcher returns the value of a lazily created state built
 * from an ActionDispatcher that holds this controller.
 */
package app.core.adapter;

import classification.ClassificationResult;

import functions.ContentStyle;
import functions.LayoutPolicy;
import functions.OffsetCalculator;

import state.StateFactory;
import state.ValueHolder;

import scope.Scope;

import geometry.GeometryPoint;

import node.Base;
import node.Listener;

import position.PointerPosition;

import app.fields.RenderEnvironment;

public final class MenuController extends Base implements Listener, RenderEnvironment {

    public Scope scope;

    public DatabaseEntry host;
    public ContentStyle measurePolicy;
    public LayoutPolicy layoutPolicy;

    public OffsetCalculator offsetCalculator;

    public final ValueHolder lazyShape;
    /**
     * Starts as PointerPosition.EMPTY, so any call made before attachment returns EMPTY.
     */
    public PointerPosition cachedOffset;

    public MenuController(DatabaseEntry host, ContentStyle measurePolicy, LayoutPolicy layoutPolicy, OffsetCalculator offsetCalculator) {
        super();
        this.host = host;
        this.measurePolicy = measurePolicy;
        this.layoutPolicy = layoutPolicy;
        this.offsetCalculator = offsetCalculator;

        lazyShape = StateFactory.lazyState(new ActionDispatcher(0, this));
        cachedOffset = PointerPosition.EMPTY;
    }

    @Override
    public final void attach() {
        host.target = this;
    }

    @Override
    public final void detach() {
        host.target = null;
    }

    // Recomputes only while attached; otherwise returns the last computed value.
    @Override
    public final PointerPosition getRenderer(GeometryPoint bounds) {
        if (!attached) {
            return cachedOffset;
        }
        // The cast requires the calculator to return a PointerPosition; the result is stored so
        // that later detached calls return it.
        return cachedOffset = (PointerPosition) offsetCalculator.invoke(bounds);
    }

    @Override
    public final ClassificationResult getDispatcher() {
        return (ClassificationResult) lazyShape.getValue();
    }

    @Override
    public final long getTimeoutMillis(GeometryPoint localBounds) {
        // Goes through getRenderer, so while detached this packs the cached offset instead of
        // recomputing it.
        return getRenderer(localBounds).packedValue();
    }
}
