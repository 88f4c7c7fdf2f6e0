package app.functions;

import lang.Function;

/**
 * Five-argument function with untyped Object arguments and result.
 */
public interface Function5 extends Function {
    Object apply5(Object first, Object second, Object third, Object fourth, Object fifth);
}
