/*
 * Immutable pair of undo and redo history entries; EMPTY holds neither.
 */
package app.vault;

public final class UndoState {
	public static final UndoState EMPTY = new UndoState(null, null);

	public final HistoryEntry undo;
	public final HistoryEntry redo;

	public UndoState(HistoryEntry undo, HistoryEntry redo) {
		this.undo = undo;
		this.redo = redo;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof UndoState))
			return false;
		UndoState other = (UndoState) o;
		// entries are compared by identity
		if (undo != other.undo)
			return false;
		return redo == other.redo;
	}

	@Override
	public final int hashCode() {
		// Identity equality implies equal hash codes here, and a null entry contributes 0.
		// Example: both null give 0.
		int result = (undo == null ? 0 : undo.hashCode()) * 31;
		return result + (redo != null ? redo.hashCode() : 0);
	}

	@Override
	public final String toString() {
		return "UndoState(undo=" + undo + ", redo=" + redo + ")";
	}
}
