/*
 * Packs three unrelated one-argument actions into one Consumer1, chosen by kind when invoke runs.
 * Kind 0 schedules prefetch work on a SaveDatabaseTask. Kind 1 inserts a held collection into a
 * list. Any other kind appends a binary reference to an XML node. The target field holds a
 * different type for each kind, so kind and target must always be set together.
 */
package app.lazylist;

import app.raldania.kotpass.models.BinaryReference;
import app.raldania.kotpass.xml.BinaryReferenceKt;

import app.functions.Consumer1;

import java.util.Collection;
import java.util.List;

import org.redundent.kotlin.xml.Node;

import q1.SaveDatabaseTask;

/**
 * Single Consumer1 whose behaviour depends on kind; target and index are read differently by each
 * branch of invoke.
 */
public final class ActionLambda implements Consumer1 {
    public final int kind;
    public final Object target;
    public final int index;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                // Kind 0 expects target to be a ComposeContext and the argument to be a
                // SaveDatabaseTask.
                ComposeContext context = (ComposeContext) this.target;
                SaveDatabaseTask task = (SaveDatabaseTask) obj;
                app.ui.lazy.LazyIndexUtils indexUtils = context.indexUtils;
                w2.Snapshot snapshot = l3.SnapshotUtils.currentSnapshot();
                Consumer1 readObserver = snapshot != null ? snapshot.getReadObserver() : null;
                // The current snapshot is made non-observable and then restored straight away,
                // passing back its read observer.
                l3.SnapshotUtils.restoreNonObservable(snapshot, l3.SnapshotUtils.makeCurrentNonObservable(snapshot), readObserver);
                indexUtils.getClass();
                int count = task.itemCount;
                // An itemCount of -1 falls back to two prefetches, so index 5 schedules items 5
                // and 6.
                if (count == -1) {
                    count = 2;
                }
                for (int i = 0; i < count; i++) {
                    task.schedulePrefetch(this.index + i);
                }
                return v7.Unit.INSTANCE;
            }
            case 1: {
                Collection collection = (Collection) this.target;
                // Returns the boolean from addAll, with the held collection inserted at index;
                // this is the only branch whose result is not Unit.
                return ((List) obj).addAll(this.index, collection);
            }
            default:
                // Every kind other than 0 and 1 ends here, so target must be a BinaryReference and
                // the argument a Node.
                return BinaryReferenceKt.appendReference((BinaryReference) this.target, this.index, (Node) obj);
        }
    }

    public ActionLambda(int index, int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
        this.index = index;
    }

    /**
     * Shortcut for kind 1, where index is the insert position in the list given to invoke.
     */
    public ActionLambda(int index, Collection collection) {
        this.kind = 1;
        this.index = index;
        this.target = collection;
    }
}
