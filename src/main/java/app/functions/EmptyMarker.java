package app.functions;

import lang.Function;

/**
 * Function interface with no members, so it adds nothing beyond Function.
 */
public interface EmptyMarker extends Function {
}
