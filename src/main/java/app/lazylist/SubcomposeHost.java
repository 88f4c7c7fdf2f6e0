/*
 * Lazy interval content that the caller fills by running a configuration callback on it during
 * construction. Java runs field initializers before the constructor body, so slotHolder and loader
 * already exist when the callback runs. The intervals are kept in the PageLoader that getIntervals
 * returns.
 */
package app.lazylist;

import textfield.PageLoader;

import app.functions.Consumer1;

import app.renlanix.actions.StateSaveDispatcherLib;

import n6.SpanLayoutProvider;

public final class SubcomposeHost extends q1.IntervalContentBase {
    /**
     * One dispatcher shared by every instance, built once when the class loads.
     */
    public static final StateSaveDispatcherLib DISPATCHER = new StateSaveDispatcherLib(10, (byte) 0);
    public final SpanLayoutProvider slotHolder = new SpanLayoutProvider(this);
    public final PageLoader loader = new PageLoader(3);

    public SubcomposeHost(Consumer1 function1) {
        function1.invoke(this);
    }

    @Override
    public final PageLoader getIntervals() {
        return this.loader;
    }
}
