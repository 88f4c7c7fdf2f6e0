package app.functions;

import lang.Function;

/**
 * Single-argument function; the item and the result are untyped Objects.
 */
public interface Consumer1 extends Function {
    Object invoke(Object item);
}
