package app.state;

import androidx.lifecycle.u_2;

import app.support.TaggedHolder;

public interface SavedStateOwner extends u_2 {
    /**
     * This exposes the registry that providers such as SavedStateRestarter register with.
     */
    TaggedHolder getSavedStateRegistry();
}
