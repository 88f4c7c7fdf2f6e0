/*
 * Computes a menu position from the anchor point recorded in the owner MenuState, combined with a
 * fixed offset. getTimeoutMillis reads the owner's content state and asks the local bounds for the
 * position of that anchor with the offset. getRenderer wraps that long through Clock.at with 0L,
 * and getDispatcher classifies the owner.
 */
package app.core.adapter;

import classification.ClassificationResult;

import classifier.Classifier;

import clock.Clock;

import errors.IllegalModeException;

import geometry.GeometryPoint;

import logging.ErrorReporter;

import position.PointerPosition;

import app.fields.RenderEnvironment;

public final class MenuPositionProvider implements RenderEnvironment {

    public final MenuState owner;
    public final long offset;

    public MenuPositionProvider(MenuState owner, long offset) {
        this.owner = owner;
        this.offset = offset;
    }

    @Override
    public final PointerPosition getRenderer(GeometryPoint localBounds) {
        return Clock.at(getTimeoutMillis(localBounds), 0L);
    }

    @Override
    public final ClassificationResult getDispatcher() {
        return Classifier.classify(owner);
    }

    @Override
    public final long getTimeoutMillis(GeometryPoint localBounds) {
        var Position = owner.contentState.getValue();
        // The owner's content state holds null until the owner is placed, so asking for a position
        // before placement reports an error and throws.
        if (Position == null) {
            ErrorReporter.report("Tried to open context menu before the anchor was placed.");
            throw new IllegalModeException();
        } else {
            var anchorPoint = (GeometryPoint) Position;
            return localBounds.positionOf(anchorPoint, offset);
        }
    }
}
