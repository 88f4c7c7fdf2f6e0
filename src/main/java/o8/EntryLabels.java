/*
 * Describes a callable element: how to call it, its parameters, return and type parameters,
 * visibility, and modifier flags.
 */
package o8;

import java.util.List;
import java.util.Map;

public interface EntryLabels extends kotlin.reflect.KAnnotatedElement {
    /**
     * Takes positional arguments, while callBy takes a map of arguments.
     */
    Object call(Object... args);

    Object callBy(Map args);

    List getParameters();

    KType getReturnType();

    List getTypeParameters();

    kotlin.reflect.KVisibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
