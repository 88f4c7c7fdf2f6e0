package app.functions;

import lang.Function;

/**
 * Two-argument function; content classes here receive a composer and a changed-flags Integer.
 */
public interface Function2 extends Function {
    Object apply2(Object first, Object second);
}
