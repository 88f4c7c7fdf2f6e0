/*
 * LazyItemScope implementation that carries only two mutable DisposableCallback fields.
 */
package app.ui.lazy;

import androidx.compose.foundation.lazy.LazyItemScope;

import runtime.DisposableCallback;

public final class ItemBounds implements LazyItemScope {
	public DisposableCallback minOffset;

	public DisposableCallback maxOffset;
}
