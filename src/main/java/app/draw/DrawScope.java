/*
 * Declares a drawing surface extending u4.d_2, plus static helpers that fill in default arguments
 * before delegating to its draw calls or to a j0_2. Each helper tests bits of an int mask (named
 * blendMode or flags): a set bit swaps the caller's value for a default such as alpha 1.0, the
 * stroke g_2.a, a zero offset, or an area computed by subtractPackedOffset. Sizes and points
 * travel as longs packing two floats, and getSize and getCenter both start from the draw context's
 * D() value.
 */
package app.draw;

import c0.t1_2;

import f3.j_2;
import f3.m_2;
import f3.o_2;

import app.draw.e_2;
import app.draw.g_2;
import app.draw.h_2;

import x3.j0_2;

public interface DrawScope extends u4.d_2 {
    t1_2 getDrawContext();
    void drawArc(long color, float startAngle, float sweepAngle, long topLeft, long s, h_2 stroke);
    void drawCircleAt(long color, long center, long r, float alpha);
    void drawCircle(float radius, long color, long center);
    void drawImageAt(j_2 painter, long topLeft);
    void drawPainterWithStyle(j_2 painter, o_2 s, float alpha, e_2 stroke, int blendMode);
    void drawPath(f3.g_2 path, long color, long outlineColor,long outlineWidth, float alpha, m_2 stroke, int blendMode);
    void drawRect(long color, long topLeft, long s, float alpha, int blendMode);
    void drawRoundRect(long color, long topLeft, long s, long r);
    u4.o_2 getLayoutDirection();

    /**
     * Bit 4 forces alpha 1.0, bit 8 swaps in g_2.a as the stroke, and bit 0x20 sends 3 instead of
     * 0 as the last argument; a mask of 0x0C thus gives alpha 1.0, stroke g_2.a and 0.
     */
    static void drawPainter(DrawScope drawScope, j_2 painter,
                            o_2 s,
                            float alpha,
                            h_2 stroke,
                            int blendMode) {
        drawScope.drawPainterWithStyle(painter, s,
            (blendMode & 4) != 0 ? 1.0f : alpha,
            (blendMode & 8) != 0 ? g_2.a : stroke,
            (blendMode & 0x20) != 0 ? 3 : 0);
    }

    /** Draws a rectangle, using defaults for the arguments whose bits are set in the flags. */
    static void drawRectWithDefaults(float alpha, int blendMode,
                                     long size,
                                     long markerSize,
                                     DrawScope drawScope) {
        // Draws from topLeft 0L; with bit 0x04 the extent is the whole getSize() value, as
        // subtracting a zero offset changes neither half.
        drawScope.drawRect(size, 0L,

            (blendMode & 0x04) != 0 ?
                DrawScope.subtractPackedOffset(drawScope.getSize(), 0L)
                : markerSize,
            (blendMode & 0x08) != 0 ? 1.0f : alpha,

            (blendMode & 0x40) != 0 ? 3 : 0);
    }

    static void drawCircleWithDefaults(
                                       float radius,
                                       int flags,
                                       long size,
                                       long center,
                                       DrawScope drawScope) {

        // Only bit 0x04 is tested; it replaces the given center with getCenter().
        drawScope.drawCircle(radius, size,

            (flags & 0x04) != 0 ?
                drawScope.getCenter()
                : center);
    }

    static void drawImageWithDefaults(j0_2 drawScope,
                                      o_2 s,
                                      long srcOffset,
                                      long srcSize,
                                      float alpha,
                                      e_2 stroke,
                                      int blendMode) {

        // The offset is settled first because the default size below is measured from it.
        long offset = (blendMode & 2) != 0 ? 0L : srcOffset;

        // With bit 4 the size is drawScope.P.d() minus the offset, half by half: halves of 100 and
        // 50 less 10 and 5 give 90 and 45.
        drawScope.e(s,

           offset,

            (blendMode & 4) != 0 ?
                DrawScope.subtractPackedOffset(drawScope.P.d(), offset)
                : srcSize,

            (blendMode & 8) != 0 ? 1.0f : alpha,

            (blendMode & 16) != 0 ? g_2.a : stroke);
    }

    static void drawImageOffsetWithDefaults(j0_2 drawScope,
                                            o_2 s,
                                            long srcOffset, long srcSize,
                                            long dstSize,
                                            e_2 stroke,
                                            int blendMode) {

        long offset = (blendMode & 2) != 0 ? 0L : srcOffset;

        // Alpha is fixed at 1 here and the stroke default hangs on bit 32, not 16 as in
        // drawImageWithDefaults.
        drawScope.f(s,
            offset,
            (blendMode & 4) != 0 ?
                DrawScope.subtractPackedOffset(drawScope.P.d(), offset)
                : srcSize,
            dstSize, 1.f,
            (blendMode & 32) != 0 ? g_2.a : stroke);
    }

    static void drawPathWithDefaults(DrawScope drawScope,
                                     f3.g_2 path,
                                     long size,
                                     long outlineSize,
                                     float alpha,
                                     m_2 stroke,
                                     int blendMode,
                                     int flags) {

        long os = (flags & 16) != 0 ? size : outlineSize;

        // Bit 32 forces alpha 1.0 and bit 512 replaces blendMode with 1.
        drawScope.drawPath(path, 0L, size, os,
            (flags & 32) != 0 ? 1.0f : alpha,
            stroke,
            (flags & 512) != 0 ? 1 : blendMode);
    }

    /**
     * Masking each difference with 0xffffffffL keeps a negative low half from sign-extending over
     * the high half.
     */
    static long subtractPackedOffset(long size, long offset) {
        // Both values pack two floats (high and low 32 bits); each half is subtracted separately.
        return ((((Float.floatToRawIntBits(Float.intBitsToFloat((int)(size >> 32)) - Float.intBitsToFloat((int)(offset >> 32)))) & 0xffffffffL) << 32)
            | (((Float.floatToRawIntBits(Float.intBitsToFloat((int)(size & 0xffffffff)) - Float.intBitsToFloat((int)(offset & 0xffffffff)))) & 0xffffffffL)));
    }

    default long getCenter() {
        return p3.c_2.G(this.getDrawContext().D());
    }

    default long getSize() {
        return this.getDrawContext().D();
    }
}
