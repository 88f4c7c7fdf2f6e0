package app.functions;

import lang.Function;

/**
 * A function interface with no members.
 */
public interface UnitMarker extends Function {
}
