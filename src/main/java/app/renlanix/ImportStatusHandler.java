/*
 * Collects SyncResult values from a flow and turns each into a ToastMessage set on the
 * DialogState. Merged results report the total of added, updated, deleted and moved entries with
 * the accent color and a NavAction built on the NavHostController; Restored results report added
 * plus updated; SaveFailed results insert the failure message and use the danger color. The three
 * format strings come from the constructor, and a result of any other type throws
 * NoWhenBranchMatchedException.
 */
package app.renlanix;

import kotlin.NoWhenBranchMatchedException;

import f3.s_2;

import app.content.DialogState;
import app.content.ToastMessage;

import app.renlanix.tasks2.Merged;
import app.renlanix.tasks2.Restored;
import app.renlanix.tasks2.SaveFailed;
import app.renlanix.tasks2.SyncResult;

import app.merge.MergeSummary;

import app.theme.KmColors;

import androidx.navigation.NavHostController;

import v7.p_2;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

public final class ImportStatusHandler implements FlowCollector {
    public final NavHostController scope;
    public final String summaryFormat;
    public final String countFormat;
    public final DialogState notifier;
    public final String channelId;
    public final String detailFormat;

    public final KmColors colors;

    public ImportStatusHandler(
        DialogState notifier,
        String countFormat,
        KmColors colors,
        String channelId,
        String summaryFormat,
        String detailFormat, NavHostController scope) {
        this.notifier = notifier;
        this.countFormat = countFormat;
        this.colors = colors;
        this.channelId = channelId;
        this.summaryFormat = summaryFormat;
        this.detailFormat = detailFormat;
        this.scope = scope;
    }

    @Override
    public final Object emit(Object syncResult, Continuation $completion) {
        SyncResult result = (SyncResult) syncResult;
        if (result instanceof Merged) {
            MergeSummary summary = ((Merged) (result)).getSummary();
            // For example 2 added, 1 updated, 0 deleted and 3 moved give 6, formatted into
            // countFormat.
            int count = summary.getAdded().size() + summary.getUpdated().size()
                + summary.getDeleted().size() + summary.getMoved().size();
            // A merge with no changes posts nothing.
            if (count > 0) {
                String message = String.format(countFormat, count);
                long value = this.colors.getAccent();
                s_2 color = new s_2(value);
                NavAction action = new NavAction(
                    scope,
                    12);
                // Only this toast carries channelId and the action; the others pass null for both
                // and a different final int.
                notifier.setState(new ToastMessage(message,
                    "\ueb5a",
                    color, channelId,
                    action, 32));
            }
        } else if (result instanceof Restored) {
            MergeSummary summary = ((Restored) result).getSummary();
            // Deleted and moved entries are not counted here, so 2 added and 1 updated give 3
            // whatever else the summary holds.
            int count = summary.getAdded().size() + summary.getUpdated().size();
            String message = String.format(summaryFormat, count);
            long value = this.colors.getAccent();
            s_2 color = new s_2(value);
            notifier.setState(new ToastMessage(message,
                "\ue8b3",
                color, null, null, 56));
        }
        else if (result instanceof SaveFailed) {
            String m = ((SaveFailed) result).getMessage();
            String message = String.format(detailFormat, m);
            long value = this.colors.getDanger();
            s_2 color = new s_2(value);
            notifier.setState(new ToastMessage(message,
                "\uf8b6",
                color, null, null, 56));
        } else {
            throw new NoWhenBranchMatchedException();
        }

        // Nothing in emit suspends, so it returns p_2.a directly.
        return p_2.a;
    }
}
