/*
 * Type descriptor interface that only carries annotations.
 */
package o8;

public interface KType extends kotlin.reflect.KAnnotatedElement {
}
