/*
 * Helpers for merging groups. mergeByKey keeps the receiver's key order and appends other's new
 * keys; resolve gets the receiver's value first, and where the receiver's value is null, other's
 * value is taken as is.
 */
package util

import app.raldania.dispatch.SubgroupRemover
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.TimeData
import java.time.Instant

/** The group without its subgroups and entries. */
fun Group.shallowCopy(): Group = SubgroupRemover(this) as Group

/** Seconds of the last modification; 0 when there are no times. */
fun TimeData?.modifiedSeconds(): Long = this?.lastModificationTime.secondsOrZero()

/**
 * A null instant counts as second 0, so missing times compare as the epoch itself.
 */
fun Instant?.secondsOrZero(): Long = this?.epochSecond ?: 0L

/** Both maps' keys; where both hold a key, [resolve] picks from the two values. */
fun <K, V> Map<K, V>.mergeByKey(other: Map<K, V>, resolve: (V, V) -> V): Map<K, V> =
    LinkedHashMap(this).apply { other.forEach { (key, value) -> put(key, this[key]?.let { resolve(it, value) } ?: value) } }
