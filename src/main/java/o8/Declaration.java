/*
 * Declaration interface adding const and lateinit flags to EntryLabels.
 */
package o8;

public interface Declaration extends EntryLabels {
    boolean isConst();

    boolean isLateinit();
}
