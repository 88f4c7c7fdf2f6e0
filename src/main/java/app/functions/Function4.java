package app.functions;

import lang.Function;

/**
 * Four-argument function with untyped Object arguments and result.
 */
public interface Function4 extends Function {
  Object apply4(Object first, Object second, Object third, Object fourth);
}
