/*
 * Interface combining Getter with a one-argument Consumer1 call.
 */
package o8;

import app.functions.Consumer1;

public interface DatabaseEntry extends Getter, Consumer1 {
}
