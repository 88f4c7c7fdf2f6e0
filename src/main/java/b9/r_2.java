/*
 * Timeout subclass whose throwIfReached does nothing, so checks through it never throw.
 */
package b9;

public final class r_2 extends okio.Timeout {
  @Override
  public final void throwIfReached() {
  }
}
