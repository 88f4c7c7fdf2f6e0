/*
 * Holds the toast being shown in a Compose MutableState that starts as null, next to a second
 * state seeded with new h_2(0). Every showing or adding method ends in setState, so one message is
 * held at a time and a new one replaces the old; dismiss stores null.
 */
package app.content;

import androidx.compose.runtime.MutableState;
import runtime.ComposeUtils;
import u4.h_2;

public final class DialogState {
    public final MutableState state = ComposeUtils.mutableStateOf(null);
    public final MutableState previewState = ComposeUtils.mutableStateOf(new h_2(0));

    public static void showToast(DialogState dialogState, String message) {
        // The optional fields of the message are left null.
        dialogState.setState(new ToastMessage(message, "\uf0be"));
    }

    public final void setState(ToastMessage arg) {
        this.state.setValue(arg);
    }

    // The same toast host under the names its callers use (toaster, ToastMessageState).
    public static void showMessage(DialogState dialogState, String message) { showToast(dialogState, message); }
    public final void showMessage(String message) { showToast(this, message); }
    public final void show(String message) { showToast(this, message); }
    public final void show(ToastMessage message) { setState(message); }
    /**
     * Returns null when no toast is held.
     */
    public final ToastMessage getActiveToast() { return (ToastMessage) state.getValue(); }
    public final void dismiss() { setState(null); }
    /**
     * Always reports true, since storing the message cannot be refused.
     */
    public final boolean add(ToastMessage message) { setState(message); return true; }
    public final MutableState getMessage() { return state; }
    public final MutableState getOffset() { return previewState; }
    public final MutableState getHeight() { return previewState; }
}
