/*
 * Marker interface for a Member that is a function.
 */
package o8;

public interface Function extends Member {
}
