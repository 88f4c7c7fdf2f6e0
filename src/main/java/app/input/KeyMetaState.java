/*
 * Holds long flags built by KeyCodeFlags.flagOf from integer codes, computed once when the class
 * initializes, and a plain equality test for comparing two such flags. The static block also runs
 * further flagOf and a_2.q calls, in the order written, as part of that same one-time
 * initialization.
 */
package app.input;

import app.raldania.kotpass.database.header.a_2;

import app.keys.KeyCodeFlags;

public abstract class KeyMetaState {
    /**
     * This is an int, not a long like the other fields, and is fixed at 0 rather than derived
     * through flagOf.
     */
    public static final int metaFlagNone;
    /**
     * Each long field gets its value from one flagOf call in the static block, so its value rests
     * on flagOf and on the code passed, e.g. 260 for navigatePrevious and 261 for navigateNext.
     */
    public static final long back;
    public static final long navigatePrevious;
    public static final long navigateNext;
    public static final long dpadUp;
    public static final long dpadDown;
    public static final long dpadLeft;
    public static final long dpadRight;
    public static final long dpadCenter;
    public static final long tab;
    public static final long spacebar;
    public static final long enter;
    public static final long escape;
    public static final long pageUp;
    public static final long pageDown;
    public static final long numPadEnter;

    static {
        // Touching any field of this class first runs this whole block, so every call in it
        // happens once, before the first read; an exception thrown here fails class
        // initialization.
        metaFlagNone = 0;
        KeyCodeFlags.flagOf(0);
        KeyCodeFlags.flagOf(1);
        KeyCodeFlags.flagOf(2);
        KeyCodeFlags.flagOf(3);
        back = KeyCodeFlags.flagOf(4);
        KeyCodeFlags.flagOf(259);
        navigatePrevious = KeyCodeFlags.flagOf(260);
        navigateNext = KeyCodeFlags.flagOf(261);
        a_2.q(262, 263, 280, 281, 282);
        KeyCodeFlags.flagOf(283);
        KeyCodeFlags.flagOf(5);
        KeyCodeFlags.flagOf(6);
        dpadUp = KeyCodeFlags.flagOf(19);
        dpadDown = KeyCodeFlags.flagOf(20);
        dpadLeft = KeyCodeFlags.flagOf(21);
        dpadRight = KeyCodeFlags.flagOf(22);
        dpadCenter = KeyCodeFlags.flagOf(23);
        a_2.q(268, 269, 270, 271, 24);
        a_2.q(25, 26, 27, 28, 7);
        a_2.q(8, 9, 10, 11, 12);
        a_2.q(13, 14, 15, 16, 81);
        a_2.q(69, 17, 70, 18, 29);
        a_2.q(30, 31, 32, 33, 34);
        a_2.q(35, 36, 37, 38, 39);
        a_2.q(40, 41, 42, 43, 44);
        a_2.q(45, 46, 47, 48, 49);
        a_2.q(50, 51, 52, 53, 54);
        a_2.q(55, 56, 57, 58, 59);
        KeyCodeFlags.flagOf(60);
        tab = KeyCodeFlags.flagOf(61);
        spacebar = KeyCodeFlags.flagOf(62);
        KeyCodeFlags.flagOf(63);
        KeyCodeFlags.flagOf(64);
        KeyCodeFlags.flagOf(65);
        enter = KeyCodeFlags.flagOf(66);
        KeyCodeFlags.flagOf(67);
        KeyCodeFlags.flagOf(112);
        // escape takes code 111 after the call for 112, so statement order here does not follow
        // code order.
        escape = KeyCodeFlags.flagOf(111);
        a_2.q(113, 114, 115, 116, 117);
        a_2.q(118, 119, 120, 121, 122);
        a_2.q(123, 124, 277, 278, 279);
        a_2.q(68, 71, 72, 76, 73);
        a_2.q(74, 75, 77, 78, 79);
        KeyCodeFlags.flagOf(80);
        KeyCodeFlags.flagOf(82);
        KeyCodeFlags.flagOf(83);
        KeyCodeFlags.flagOf(84);
        pageUp = KeyCodeFlags.flagOf(92);
        pageDown = KeyCodeFlags.flagOf(93);
        a_2.q(94, 95, 96, 97, 98);
        a_2.q(99, 100, 101, 102, 103);
        a_2.q(104, 105, 106, 107, 108);
        a_2.q(109, 110, 188, 189, 190);
        a_2.q(191, 192, 193, 194, 195);
        a_2.q(196, 197, 198, 199, 200);
        a_2.q(201, 202, 203, 125, 131);
        a_2.q(132, 133, 134, 135, 136);
        a_2.q(137, 138, 139, 140, 141);
        a_2.q(142, 143, 144, 145, 146);
        a_2.q(147, 148, 149, 150, 151);
        a_2.q(152, 153, 154, 155, 156);
        KeyCodeFlags.flagOf(157);
        KeyCodeFlags.flagOf(158);
        KeyCodeFlags.flagOf(159);
        numPadEnter = KeyCodeFlags.flagOf(160);
        a_2.q(161, 162, 163, 126, 127);
        a_2.q(85, 86, 130, 87, 88);
        a_2.q(89, 90, 128, 222, 129);
        a_2.q(226, 272, 273, 274, 275);
        a_2.q(91, 164, 165, 166, 167);
        a_2.q(168, 169, 170, 171, 172);
        a_2.q(173, 174, 175, 176, 177);
        a_2.q(178, 179, 180, 181, 182);
        a_2.q(183, 184, 185, 186, 187);
        a_2.q(204, 205, 206, 207, 208);
        a_2.q(209, 210, 211, 212, 213);
        a_2.q(214, 215, 216, 217, 218);
        a_2.q(219, 220, 221, 223, 224);
        a_2.q(276, 225, 229, 230, 231);
        a_2.q(232, 233, 234, 235, 236);
        a_2.q(237, 238, 239, 240, 241);
        a_2.q(242, 243, 244, 245, 246);
        a_2.q(247, 248, 249, 250, 251);
        a_2.q(252, 253, 254, 255, 256);
        a_2.q(257, 258, 264, 265, 266);
        a_2.q(267, 284, 285, 286, 287);
        KeyCodeFlags.flagOf(288);
    }

    /**
     * Compares all 64 bits with ==, so flags that differ in any bit are unequal; no masking or
     * normalising takes place.
     */
    public static final boolean sameMetaState(long left, long right) {
        return left == right;
    }
}
