/*
 * Adapts a Consumer1 to java.util.function.Predicate, letting it serve as a filter in standard
 * APIs. Mode 0 tests with Node.acceptsChild; any other mode uses Node.acceptsNode.
 */
package org.zalvilor.kotlin.xml;

import app.functions.Consumer1;

import java.util.function.Predicate;

public final class NodeFilter implements Predicate {

    public final Consumer1 predicate;
    public final int mode;

    @Override
    public final boolean test(Object obj) {
        switch (this.mode) {
            case 0:
                return Node.acceptsChild(this.predicate, obj);
            default:
                return Node.acceptsNode(this.predicate, obj);
        }
    }

    /**
     * The argument order is predicate, then mode.
     */
    public NodeFilter(Consumer1 function1, int i) {
        this.mode = i;
        this.predicate = function1;
    }
}
