/*
 * Adapts a three-argument composable item body to a four-argument lambda that receives the item
 * scope, composer and change flags. It fills in a change bit for the scope when the caller left it
 * unknown. Example: flags 0 with an unchanged scope become 2, and 2 & 14 = 2 is the mask passed on
 * if the composer executes.
 */
package app.ui.lazy;

import androidx.compose.foundation.lazy.LazyItemScope;

import app.functions.Function4;

import composable.ComposableLambda;
import results.Unit;
import runtime.Composer2;

public final class ContentWrapperLambda implements Function4 {

	public final ComposableLambda content;

	public ContentWrapperLambda(ComposableLambda content) {
		this.content = content;
	}

	@Override
	public final Object apply4(Object itemScope, Object changed, Object composer, Object flags) {
		LazyItemScope scope = (LazyItemScope) itemScope;
		Composer2 currentComposer = (Composer2) composer;
		int flagsValue = ((Number) flags).intValue();
		// Bits 4 and 2 record a changed or unchanged scope; the composer is asked only when
		// neither is set.
		if ((flagsValue & 6) == 0) {
			flagsValue |= currentComposer.changed(scope) ? 4 : 2;
		}
		if (currentComposer.shouldExecute(flagsValue & 1, (flagsValue & 131) != 130)) {
			Integer mask = (flagsValue & 14);
			content.invoke3(scope, currentComposer, mask);
		} else {
			currentComposer.skipToGroupEnd();
		}
		return Unit.INSTANCE;
	}
}
