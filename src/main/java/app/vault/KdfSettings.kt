/*
 * Key-derivation kind and costs; the one-argument constructor adds AesKdf, 64 MiB memory,
 * parallelism 2.
 */
package app.vault

data class KdfSettings(val kind: KdfBackend, val iterations: Long, val memory: Long, val parallelism: Int) {
    constructor(iterations: Long) : this(KdfBackend.AesKdf, iterations, 64 * 1024 * 1024, 2)
}
