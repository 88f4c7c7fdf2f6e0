package c;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.lifecycle.ViewTreeLifecycleOwner;

import androidx.activity.ComponentActivity;

import tech.renlanix.android.R;

import androidx.compose.ui.platform.ComposeView;

public abstract class d_2 {

    public static final ViewGroup.LayoutParams a = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    );

    /**
     * Sets the given content on the compose view that is the first child of android.R.id.content,
     * or creates such a view, registers the view tree owners and makes it the content view.
     */
    public static void a(ComponentActivity clipboardHelper, kotlin.jvm.functions.Function2 composableLambda) {
        // Reuses an existing ComposeView in the first child slot, so a second call swaps content instead
        // of adding views.
        Window window = clipboardHelper.getWindow();
        View rootView = window.getDecorView().findViewById(android.R.id.content);
        ViewGroup contentParent = (ViewGroup) rootView;
        View childAt = contentParent.getChildAt(0);
        ComposeView view = null;
        if (childAt instanceof ComposeView) {
            view = (ComposeView) childAt;
        }
        if (view != null) {
            view.setParentCompositionContext(null);
            view.setContent(composableLambda);
        } else {
            // Owners are set on the decor view only if it lacks them, so owners already there are
            // kept.
            ComposeView view2 = new ComposeView(clipboardHelper);
            view2.setParentCompositionContext(null);
            view2.setContent(composableLambda);
            // Owner tags are set before setContentView adds the new view.
            View decorView = clipboardHelper.getWindow().getDecorView();
            if (ViewTreeLifecycleOwner.get(decorView) == null) {
                ViewTreeLifecycleOwner.set(decorView, clipboardHelper);
            }
            if (androidx.lifecycle.ViewTreeViewModelStoreOwner.get(decorView) == null) {
                decorView.setTag(R.id.view_tree_view_model_store_owner, clipboardHelper);
            }
            if (androidx.savedstate.ViewTreeSavedStateRegistryOwner.get(decorView) == null) {
                decorView.setTag(R.id.view_tree_saved_state_registry_owner, clipboardHelper);
            }
            // Layout params are wrap_content in both directions, from the shared a field.
            clipboardHelper.setContentView(view2, a);
        }
    }
}
