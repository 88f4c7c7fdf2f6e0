package app.functions;

import lang.Function;

/**
 * Zero-argument function returning an Object result.
 */
public interface Producer extends Function {
    Object invoke();
}
