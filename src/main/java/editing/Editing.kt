/*
 * Holder is only a second name for u4.h_2.
 */
package editing

typealias Holder = u4.h_2
