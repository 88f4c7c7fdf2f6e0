/*
 * Finds the ViewModel store owner for the current composition: it first reads the composer's value
 * for ViewModelStoreOwnerKey, and when that is null it takes the current View from
 * AndroidCompositionLocals_androidKt.f and resolves the owner from it with r0_2.e.
 */
package app.viewmodel;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.c1_2;
import androidx.lifecycle.r0_2;

import app.fields.l_2;

import m2.c0_2;
import m2.s_2;

public abstract class ViewModelStores {

    public static final c0_2 ViewModelStoreOwnerKey =
        new c0_2(new l_2(14));

    public static c1_2 currentViewModelStoreOwner(s_2 $composer) {
        androidx.lifecycle.c1_2 viewModelStoreOwner =
            (c1_2) $composer.j(ViewModelStoreOwnerKey);
        if (viewModelStoreOwner == null) {
            $composer.Z(1260197609);
            Object parent = $composer.j(AndroidCompositionLocals_androidKt.f);
            View current = (View) parent;
            viewModelStoreOwner = r0_2.e(current);
        } else {
            $composer.Z(1260196493);
        }
        // Both branches reach this call after passing their own constant to Z.
        $composer.p(false);
        return viewModelStoreOwner;
    }
}
