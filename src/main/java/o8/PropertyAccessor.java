/*
 * Declaration whose value is read from a receiver, through get or a Getter.
 */
package o8;

import app.functions.Consumer1;

public interface PropertyAccessor extends Declaration, Consumer1 {
    Object get(Object obj);

    Object getDelegate(Object obj);

    DatabaseEntry getGetter();
}
