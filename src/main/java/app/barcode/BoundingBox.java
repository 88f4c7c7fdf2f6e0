/*
 * Describes a rectangular region of a BitMatrix by four corner points and the integer extents
 * derived from them, all fixed after construction. The main constructor fills in a missing side on
 * the image edge and rejects a region with neither side complete; the copy constructor shares
 * every point reference and extent of another box.
 */
package app.barcode;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.NotFoundException;

import com.google.zxing.ResultPoint;

public final class BoundingBox {
    public final ResultPoint bottomLeft;
    public final ResultPoint bottomRight;
    public final int maxX;
    public final int maxY;
    public final int minX;
    public final int minY;
    public final BitMatrix source;
    public final ResultPoint topLeft;
    public final ResultPoint topRight;

    public BoundingBox(BitMatrix source, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint bottomRight) throws NotFoundException {
        boolean leftNull = topLeft == null || bottomLeft == null;
        boolean rightNull = topRight == null || bottomRight == null;
        // A side counts only when both of its points are present; a null topLeft together with a
        // null bottomRight leaves neither side whole and throws.
        if (leftNull && rightNull) {
            throw NotFoundException.getNotFoundInstance();
        }
        if (leftNull) {
            // Example: right points (120.5, 10) and (118, 90) give left points (0, 10) and (0,
            // 90), hence minX 0, maxX 120, minY 10, maxY 90.
            topLeft = new ResultPoint(0.0f, topRight.getY());
            bottomLeft = new ResultPoint(0.0f, bottomRight.getY());
        } else if (rightNull) {
            topRight = new ResultPoint((float)(source.getWidth() - 1), topLeft.getY());
            bottomRight = new ResultPoint((float)(source.getWidth() - 1), bottomLeft.getY());
        }
        this.source = source;
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.minX = (int)Math.min(topLeft.getX(), bottomLeft.getX());
        this.maxX = (int)Math.max(topRight.getX(), bottomRight.getX());
        this.minY = (int)Math.min(topLeft.getY(), topRight.getY());
        this.maxY = (int)Math.max(bottomLeft.getY(), bottomRight.getY());
    }

    public BoundingBox(BoundingBox bounds) {
        this.source = bounds.source;
        this.topLeft = bounds.topLeft;
        this.bottomLeft = bounds.bottomLeft;
        this.topRight = bounds.topRight;
        this.bottomRight = bounds.bottomRight;
        this.minX = bounds.minX;
        this.maxX = bounds.maxX;
        this.minY = bounds.minY;
        this.maxY = bounds.maxY;
    }
}
