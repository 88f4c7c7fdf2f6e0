/*
 * Describes one interval of list items. It holds lambdas for the key and the content type,
 * returned through the LazyInterval getters, and the composable content that LazyItemRenderer
 * calls with an index local to the interval.
 */
package app.ui.lazy;

import app.functions.Consumer1;

import composable.ComposableLambda;
import lazylayout.LazyInterval;

public final class LazyItemKeyInfo implements LazyInterval {

	public final Consumer1 key;

	public final Consumer1 contentType;

	public final ComposableLambda content;

	public LazyItemKeyInfo(Consumer1 key, Consumer1 contentType, ComposableLambda itemFetcher) {
		this.key = key;
		this.contentType = contentType;
		this.content = itemFetcher;
	}

	@Override
	public final Consumer1 getKey() {
		return this.key;
	}

	@Override
	public final Consumer1 getType() {
		return this.contentType;
	}
}
