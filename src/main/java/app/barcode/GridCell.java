/*
 * Holds a cell whose fields come from the same five arguments in one of two layouts chosen by
 * kind, with helpers for box membership, index recomputation and text output.
 */
package app.barcode;

public final class GridCell {
    public final int kind;
    public final int start;
    public final int end;
    public final int box;
    public final int value;
    public int index;

    public GridCell(int start, int end, int box, int value, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.index = -1;
                this.start = start;
                this.end = end;
                this.box = box;
                this.value = value;
                return;
            default:
                // This kind takes its arguments in another order.
                this.start = start;
                this.end = value;
                this.box = end;
                this.value = box;
                // This reads the parameters, not the fields: GridCell(0, 5, 7, 9, 2) gives end 9,
                // box 5, value 7, index 12.
                this.index = end + box;
                return;
        }
    }

    public boolean isInBox(int row) {
        if (row == -1) {
            return false;
        }
        // Row 4 expects box 3; a negative row other than -1 gives zero or a negative expectation,
        // such as -6 for -2.
        int expectedBox = row % 3 * 3;
        return this.box == expectedBox;
    }

    public void updateIndex() {
        // Integer division throughout: box 6 and value 65 give index 2 + 6 = 8.
        int rowOffset = this.value / 30 * 3;
        this.index = this.box / 3 + rowOffset;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return this.index + "|" + this.value;
            default:
                return super.toString();
        }
    }
}
