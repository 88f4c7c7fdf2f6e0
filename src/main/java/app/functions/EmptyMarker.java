/*
 * A Kotlin Function subtype that adds no members.
 */
package app.functions;

import kotlin.Function;

public interface EmptyMarker extends Function {
}
