/*
 * Always throws IllegalArgumentException with the message given; it never returns.
 */
package n1;

/** foundation-layout's argument check under the compiled-form name n1.a_2.a. */
public final class a_2 {
    public static void a(String message) { throw new IllegalArgumentException(message); }
}
