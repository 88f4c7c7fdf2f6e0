package app.functions;

import kotlin.Function;

/**
 * A function interface with no members.
 */
public interface UnitMarker extends Function {
}
