/*
 * Provides a q_2 canvas whose every operation, from the float-coordinate calls to those taking
 * paths, painters, a matrix or no arguments, throws UnsupportedOperationException without touching
 * any state. It can be handed to code that requires a q_2 when nothing should be drawn through it,
 * so any drawing call fails at once instead of silently doing nothing.
 */
package app.draw;

import f3.g_2;
import f3.h_2;
import f3.j_2;
import f3.q_2;

/**
 * A canvas on which every method throws an UnsupportedOperationException.
 */
public final class StubCanvas implements q_2 {
    /**
     * The class has no fields, so one shared instance can serve every caller.
     */
    public static final StubCanvas INSTANCE = new StubCanvas();
    @Override
    public final void a(float left, float top, float right, float bottom, float startAngle, float sweepAngle, h_2 paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void b(long start, long end, h_2 paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void c(float x, float y) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void e(g_2 path, h_2 paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void f(g_2 image, long offset, long size, long base, h_2 paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void g(float left, float top, float right, float bottom, int op) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void h(float x, float y) {
        throw new UnsupportedOperationException();
    }

    /**
     * Calls without arguments fail the same way as the drawing calls.
     */
    @Override
    public final void i() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void j() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void k(j_2 painter, h_2 paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void l(j_2 painter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void m() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void n(float radius, long center, h_2 paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void o() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void p(float left, float top, float right, float bottom, h_2 paint) {
        throw new UnsupportedOperationException();
    }

    /**
     * Matrix updates throw too, so callers cannot use this canvas even to track transforms.
     */
    @Override
    public final void q(float[] matrix) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void r() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void s(e3.c_2 p, h_2 paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void t(float left, float top, float right, float bottom, float rx, float ry, h_2 paint) {
        throw new UnsupportedOperationException();
    }
}
