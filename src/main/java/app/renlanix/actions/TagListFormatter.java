/*
 * Adds the suggestion at index to the comma-separated tags text in tagsState. It splits the
 * current text on commas, trims each part and drops the empty ones. The remaining parts and the
 * suggestion then go through w7.l_2.Z and w7.l_2.T with the separator ", ", and the result is
 * written back to tagsState.
 */
package app.renlanix.actions;

import androidx.compose.runtime.MutableState;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class TagListFormatter implements i8.a_2 {
    public final List suggestions;
    public final int index;
    public final MutableState tagsState;

    public TagListFormatter(List list, int i, MutableState mutableState) {
        this.suggestions = list;
        this.index = i;
        this.tagsState = mutableState;
    }

    @Override
    public final Object a() {
        String value = (String) this.tagsState.getValue();
        char[] delimiters = new char[1];
        delimiters[0] = ',';
        // ignoreCase false and limit 0, so every part is kept; an empty text gives a single empty
        // part, which the filter below removes.
        Iterable parts = StringsKt.split(value, delimiters, false, 0);
        ArrayList trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String str : (Iterable<String>) parts) {
            trimmed.add(StringsKt.trim((CharSequence) str).toString());
        }
        // For " a, ,b ," the split gives [" a", " ", "b ", ""], trimming gives ["a", "", "b", ""],
        // and this filter leaves ["a", "b"].
        ArrayList nonEmpty = new ArrayList<>();
        int size = trimmed.size();
        int i = 0;
        while (i < size) {
            Object element = trimmed.get(i);
            i++;
            if (((String) element).length() > 0) {
                nonEmpty.add(element);
            }
        }
        // suggestions.get(index) throws IndexOutOfBoundsException if index is outside the list,
        // and in that case tagsState is left unchanged.
        this.tagsState.setValue(w7.l_2.T(w7.l_2.Z(nonEmpty, this.suggestions.get(this.index)), ", ", null, null, null, 62));
        return v7.p_2.a;
    }
}
