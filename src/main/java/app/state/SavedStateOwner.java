/*
 * Declares a lifecycle owner that exposes a saved-state registry holder.
 */
package app.state;

import androidx.lifecycle.LifecycleOwner;

import app.support.TaggedHolder;

public interface SavedStateOwner extends LifecycleOwner {
    TaggedHolder getSavedStateRegistry();
}
