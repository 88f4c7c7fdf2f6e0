/*
 * Holds the arguments of a compact horizontal list call and replays them with the given composer
 * when invoked. Every invocation passes updateChangedFlags(1) as its flags.
 */
package app.ui.lazy;

import app.functions.Consumer1;
import app.functions.Function2;
import app.select.FlingStrategy;

import arrangement.ContentPadding;
import arrangement.HorizontalArrangement;
import lists.KeyEventUtil;
import results.Unit;
import runtime.ComposeUtils;
import runtime.Composer2;
import ui.ComposeModifier;
import ui.VerticalAlignment;

public final class GridCellLambda implements Function2 {

	public final ComposeModifier scope;
	public final ListScrollState state;
	public final ContentPadding provider;
	public final HorizontalArrangement measure;
	public final VerticalAlignment layout;
	public final FlingStrategy lookahead;
	public final boolean enabled;
	public final Consumer1 consumer;

	/**
	 * The vertical argument is stored as layout and the select argument as lookahead.
	 */
	public GridCellLambda(ComposeModifier scope, ListScrollState state, ContentPadding provider, HorizontalArrangement measure, VerticalAlignment vertical, FlingStrategy select, boolean enabled, Consumer1 consumer, int changed) {
		this.scope = scope;
		this.state = state;
		this.provider = provider;
		this.measure = measure;
		this.layout = vertical;
		this.lookahead = select;
		this.enabled = enabled;
		this.consumer = consumer;
	}

	@Override
	public final Object invoke(Object composer, Object changed) {
		KeyEventUtil.horizontalListCompact(scope, state, provider, measure, layout, lookahead, enabled, consumer, (Composer2) composer, ComposeUtils.updateChangedFlags(1));
		return Unit.INSTANCE;
	}
}
