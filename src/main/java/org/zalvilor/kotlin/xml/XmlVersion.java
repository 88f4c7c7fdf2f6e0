/*
 * XML version constants, each holding its version string.
 */
package org.zalvilor.kotlin.xml;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum XmlVersion {
    V10("1.0"),
    V11("1.1");
    
    private final String value;
    
    /**
     * The entry list is built once from values() and shared on every call.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    XmlVersion(String str) {
        this.value = str;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getValue() {
        return this.value;
    }
}
