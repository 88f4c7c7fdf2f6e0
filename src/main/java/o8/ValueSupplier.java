/*
 * Declaration and Producer that returns a value from get().
 */
package o8;

import app.functions.Producer;

public interface ValueSupplier extends Declaration, Producer {
    Object get();
}
