package o8;

/**
 * A callable entry that also takes part in the shared function base type.
 */
public interface Member extends EntryLabels, v7.FunctionBase {
}
