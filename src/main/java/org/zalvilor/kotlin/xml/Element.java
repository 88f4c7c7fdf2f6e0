/*
 * Something that writes itself to an Appendable with print options, and may throw IOException.
 */
package org.zalvilor.kotlin.xml;

import java.io.IOException;
import org.redundent.kotlin.xml.PrintOptions;

public interface Element {
    void render(Appendable appendable, String str, PrintOptions printOptions) throws IOException;
}
