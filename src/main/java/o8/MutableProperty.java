/*
 * Property accessor that also exposes a Setter.
 */
package o8;

public interface MutableProperty extends PropertyAccessor, Declaration {
    Setter getSetter();
}
