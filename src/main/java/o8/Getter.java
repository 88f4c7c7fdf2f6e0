/*
 * Marker interface for a Member used as a getter.
 */
package o8;

public interface Getter extends Member {
}
