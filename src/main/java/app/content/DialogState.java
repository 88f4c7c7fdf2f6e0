package app.content;

import editing.Holder;
import runtime.ComposeUtils;
import runtime.StateHolder;

/**
 * Holds the current toast, which starts as null, and the preview holder, which starts at 0.
 */
public final class DialogState {
    public final StateHolder state = ComposeUtils.mutableStateOf(null);
    public final StateHolder previewState = ComposeUtils.mutableStateOf(new Holder(0));

    public static void showToast(DialogState dialogState, String message) {
        // The 60 is passed through as ToastMessage's final argument; the other optional fields are
        // null.
        dialogState.setState(new ToastMessage(message, "\uf0be", null, null, null, 60));
    }

    public final void setState(ToastMessage arg) {
        this.state.setValue(arg);
    }
}
