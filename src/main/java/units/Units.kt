/*
 * Names the boxed dp value u4.h_2 DpValue, without adding a type.
 */
package units

typealias DpValue = u4.h_2
