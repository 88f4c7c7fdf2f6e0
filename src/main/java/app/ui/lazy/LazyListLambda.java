/*
 * Captures every argument of a StringResources.lazyList call so that the call can be replayed when
 * the lambda is invoked with a composer. The first invoke argument is the composer, and the stored
 * flags are used in place of the second.
 */
package app.ui.lazy;

import app.functions.Consumer1;
import app.functions.Function2;
import app.select.FlingStrategy;

import arrangement.ContentPadding;
import arrangement.HorizontalArrangement;
import arrangement.VerticalArrangement;
import core.StringResources;
import app.raldania.ui.TextLayoutSnapshot;
import results.Unit;
import runtime.ComposeUtils;
import runtime.Composer2;
import ui.ComposeModifier;
import ui.HorizontalAlignment;
import ui.VerticalAlignment;

public final class LazyListLambda implements Function2 {

	public final ComposeModifier scope;
	public final ListScrollState state;
	public final ContentPadding provider;
	public final boolean reverse;
	public final FlingStrategy lookahead;
	public final boolean enabled;
	public final TextLayoutSnapshot snapshot;

	public final VerticalArrangement measurable;
	public final HorizontalAlignment horizontal;

	public final HorizontalArrangement measure;
	public final VerticalAlignment vertical;

	public final Consumer1 consumer;

	public final int changed;
	public final int changed2;

	public final int flags;

	/**
	 * The constructor names differ from the fields: canScroll is stored as reverse, trame as
	 * enabled, snap as snapshot, flingBehavior as measurable, layoutVertical as vertical,
	 * keyIndexMap as measure, content as consumer and gestureFlags as flags.
	 */
	public LazyListLambda(ComposeModifier scope, ListScrollState state, ContentPadding provider, boolean canScroll, FlingStrategy lookahead, boolean trame, TextLayoutSnapshot snap, HorizontalAlignment horizontal, VerticalArrangement flingBehavior, VerticalAlignment layoutVertical, HorizontalArrangement keyIndexMap, Consumer1 content, int changed, int changed2, int gestureFlags) {
		this.scope = scope;
		this.state = state;
		this.provider = provider;
		this.reverse = canScroll;
		this.lookahead = lookahead;
		this.enabled = trame;
		this.snapshot = snap;
		this.horizontal = horizontal;
		this.measurable = flingBehavior;
		this.vertical = layoutVertical;
		this.measure = keyIndexMap;
		this.consumer = content;
		this.changed = changed;
		this.changed2 = changed2;
		this.flags = gestureFlags;
	}

	@Override
	public final Object invoke(Object param1, Object param2) {
		Composer2 composer = (Composer2) param1;
		// Only the first flag word gets bit 1 set before updateChangedFlags. The second goes
		// through updateChangedFlags without that bit, and flags reaches lazyList as stored.
		int changed = ComposeUtils.updateChangedFlags(this.changed | 1);
		int changed2 = ComposeUtils.updateChangedFlags(this.changed2);
		StringResources.lazyList(scope, state, provider, reverse, lookahead, enabled, snapshot, horizontal, measurable, vertical, measure, consumer, composer, changed, changed2, flags);
		return Unit.INSTANCE;
	}
}
