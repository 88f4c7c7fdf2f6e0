/*
 * Joins EntryLabels with the FunctionBase interface.
 */
package o8;

public interface Member extends EntryLabels, kotlin.jvm.internal.FunctionBase {
}
