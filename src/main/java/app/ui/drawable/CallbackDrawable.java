/*
 * Abstract Drawable that also acts as a Drawable.Callback and a WrappedDrawable; subclasses bind
 * the wrapped drawable.
 */
package app.ui.drawable;

import android.graphics.drawable.Drawable;

public abstract class CallbackDrawable extends Drawable implements Drawable.Callback, androidx.core.graphics.drawable.WrappedDrawable {
   public abstract void bindDrawable(Drawable drawable);
}
