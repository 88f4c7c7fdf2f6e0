package app.functions;

import lang.Function;

/**
 * Three-argument function with untyped Object arguments and result.
 */
public interface Function3 extends Function {
    Object apply3(Object first, Object second, Object third);
}
