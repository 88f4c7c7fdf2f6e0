/*
 * A stateless predicate, shared through one singleton, that returns true only for Activity
 * instances. Null yields false.
 */
package app.renlanix.actions;

import android.app.Activity;

import app.functions.Consumer1;

public final class ActivityFilter implements Consumer1 {
    public static final ActivityFilter ACTIVITY_CHECK = new ActivityFilter();

    @Override
    public final Object invoke(Object value) {
        return value instanceof Activity;
    }
}
