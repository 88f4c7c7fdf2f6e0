/*
 * Holds one shared c0_2 built from b2.l_2 with argument 3.
 */
package c;

import m2.c0_2;

public abstract class f_2 {

    public static final c0_2 a = new c0_2(new b2.l_2(3));
}
