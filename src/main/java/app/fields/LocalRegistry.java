/*
 * Holds two static c_2 instances, each built from LocalDefaultsLib variant 0.
 */
package app.fields;

import m2.c0_2;

public abstract class LocalRegistry {

    public static final c0_2 nullLocalPrimary = new c0_2(new app.fields.LocalDefaultsLib(0));
    public static final c0_2 nullLocalSecondary = new c0_2(new app.fields.LocalDefaultsLib(0));
}
