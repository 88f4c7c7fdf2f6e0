/*
 * Captures the arguments of a lazy list call so that it can be invoked again later with a
 * composer, choosing between the vertical and the horizontal list by kind. The source and
 * alignment fields are typed Object because they hold arrangement and alignment objects of
 * different types for the two kinds.
 */
package app.ui.lazy;

import app.functions.Consumer1;
import app.functions.Function2;
import app.select.FlingStrategy;

import arrangement.ContentPadding;
import arrangement.HorizontalArrangement;
import arrangement.VerticalArrangement;
import app.raldania.ui.TextLayoutSnapshot;
import lists.KeyEventUtil;
import results.Unit;
import runtime.ComposeUtils;
import runtime.Composer2;
import ui.ComposeModifier;
import ui.HorizontalAlignment;
import ui.VerticalAlignment;

public final class DeferredStateLambda implements Function2 {

	public final ComposeModifier scope;
	public final ListScrollState state;
	public final ContentPadding provider;
	public final Object source;
	public final Object alignment;
	public final FlingStrategy lookahead;
	public final boolean enabled;
	public final TextLayoutSnapshot snapshot;
	public final Consumer1 consumer;
	public final int changed;
	public final int extraChanged;
	/**
	 * 0 selects verticalList, which needs source to be a VerticalArrangement and alignment a
	 * HorizontalAlignment. Any other value selects horizontalList, with a HorizontalArrangement
	 * and a VerticalAlignment. A mismatch fails with ClassCastException at invoke.
	 */
	public final int kind;

	public DeferredStateLambda(ComposeModifier scope, ListScrollState state, ContentPadding provider, Object source, Object alignment, FlingStrategy lookahead, boolean enabled, TextLayoutSnapshot snapshot, Consumer1 consumer, int changed, int extraChanged, int kind) {
		this.kind = kind;
		this.scope = scope;
		this.state = state;
		this.provider = provider;
		this.source = source;
		this.alignment = alignment;
		this.lookahead = lookahead;
		this.enabled = enabled;
		this.snapshot = snapshot;
		this.consumer = consumer;
		this.changed = changed;
		this.extraChanged = extraChanged;
	}

	@Override
	public final Object invoke(Object composer, Object changed) {
		// Flags come from the stored changed value with bit 1 set, run through updateChangedFlags;
		// extraChanged goes through as stored.
		switch (kind) {
			case 0: {
				KeyEventUtil.verticalList(scope, state, provider, (VerticalArrangement) source, (HorizontalAlignment) alignment, lookahead, enabled, snapshot, consumer, (Composer2) composer, ComposeUtils.updateChangedFlags(this.changed | 1), extraChanged);
				break;
			}
			default: {
				KeyEventUtil.horizontalList(scope, state, provider, (HorizontalArrangement) source, (VerticalAlignment) alignment, lookahead, enabled, snapshot, consumer, (Composer2) composer, ComposeUtils.updateChangedFlags(this.changed | 1), extraChanged);
			}
		}
		return Unit.INSTANCE;
	}
}
