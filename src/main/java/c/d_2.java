package c;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.lifecycle.r0_2;

import b6.y_2;

import tech.renlanix.android.R;

import y3.g1_2;

public abstract class d_2 {

    public static final ViewGroup.LayoutParams a = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    );

    /**
     * Sets the given content on the compose view that is the first child of android.R.id.content,
     * or creates such a view, registers the view tree owners and makes it the content view.
     */
    public static void a(y_2 clipboardHelper, u2.d_2 composableLambda) {
        // Reuses an existing g1_2 in the first child slot, so a second call swaps content instead
        // of adding views.
        Window window = clipboardHelper.getWindow();
        View rootView = window.getDecorView().findViewById(android.R.id.content);
        ViewGroup contentParent = (ViewGroup) rootView;
        View childAt = contentParent.getChildAt(0);
        g1_2 view = null;
        if (childAt instanceof g1_2) {
            view = (g1_2) childAt;
        }
        if (view != null) {
            view.setParentCompositionContext(null);
            view.setContent(composableLambda);
        } else {
            // Owners are set on the decor view only if it lacks them, so owners already there are
            // kept.
            g1_2 view2 = new g1_2(clipboardHelper);
            view2.setParentCompositionContext(null);
            view2.setContent(composableLambda);
            // Owner tags are set before setContentView adds the new view.
            View decorView = clipboardHelper.getWindow().getDecorView();
            if (r0_2.d(decorView) == null) {
                r0_2.g(decorView, clipboardHelper);
            }
            if (r0_2.e(decorView) == null) {
                decorView.setTag(R.id.view_tree_view_model_store_owner, clipboardHelper);
            }
            if (c0.c_2.x(decorView) == null) {
                decorView.setTag(R.id.view_tree_saved_state_registry_owner, clipboardHelper);
            }
            // Layout params are wrap_content in both directions, from the shared a field.
            clipboardHelper.setContentView(view2, a);
        }
    }
}
