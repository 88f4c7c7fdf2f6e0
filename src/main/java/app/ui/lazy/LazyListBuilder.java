/*
 * Collects list intervals in call order by running the given block against the builder from its
 * constructor. Each interval pairs an item count with a LazyItemKeyInfo.
 */
package app.ui.lazy;

import app.functions.Consumer1;

import composable.ComposableLambda;
import textfield.PageLoader;
import lazylayout.IntervalContent;
import shared.SwitchLambda;

public final class LazyListBuilder extends IntervalContent {
	/**
	 * Field initializers run before the constructor body, so this is ready when the block adds
	 * intervals.
	 */
	public final PageLoader intervals = new PageLoader(3);

	@Override
	public final PageLoader getIntervals() {
		return this.intervals;
	}

	public LazyListBuilder(Consumer1 block) {
		block.invoke(this);
	}

	public static void addItem(LazyListBuilder list, int count, ComposableLambda block) {
		// Items added this way have a null key and the shared DefaultContentType.
		list.addKeyedItem(count, null, DefaultContentType.INSTANCE, block);
	}

	public final void addKeyedItem(int count, Consumer1 key, Consumer1 contentType, ComposableLambda itemFetcher) {
		LazyItemKeyInfo keyFetcher = new LazyItemKeyInfo(key, contentType, itemFetcher);
		intervals.addInterval(count, keyFetcher);
	}

	/**
	 * Adds a one-item interval with no key and a SwitchLambda content type. Its content wraps the
	 * block in ContentWrapperLambda, so the block receives the item scope.
	 */
	public static void addHeader(LazyListBuilder lambda, ComposableLambda block) {
		PageLoader intervals = lambda.intervals;
		SwitchLambda contentType = new SwitchLambda(27);
		ContentWrapperLambda wrapper = new ContentWrapperLambda(block);
		ComposableLambda impl = new ComposableLambda(-857469575, wrapper, true);
		LazyItemKeyInfo source = new LazyItemKeyInfo(null, contentType, impl);
		intervals.addInterval(1, source);
	}
}
