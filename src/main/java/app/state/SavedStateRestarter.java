/*
 * Registers itself with a registry under a fixed key at construction and saves its set of class
 * entries into a Bundle as a list.
 */
package app.state;

import android.os.Bundle;

import app.canvas.ColumnLayoutScope;

import app.collections.CollectionUtils;

import app.core.FieldAlias;

import app.res.StringResources;

import app.support.TaggedHolder;

import java.util.LinkedHashSet;

public final class SavedStateRestarter implements MenuActionLambda {
    public final LinkedHashSet classesToRestore;

    public SavedStateRestarter(TaggedHolder registry) {
        // A LinkedHashSet keeps entries unique and in insertion order, which is the order
        // saveState writes them.
        this.classesToRestore = new LinkedHashSet<>();
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = ColumnLayoutScope.bundleOf(new FieldAlias[0]);
        StringResources.putValue(bundle, "classes_to_restore", CollectionUtils.toList(this.classesToRestore));
        return bundle;
    }
}
