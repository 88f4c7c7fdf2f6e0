/*
 * Declaration whose value is read with no receiver.
 */
package o8;

public interface Property extends ValueSupplier, Declaration {
}
