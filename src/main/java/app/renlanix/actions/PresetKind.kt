/*
 * Three fixed Argon2 presets raise every cost together, from 2 iterations over 16 MiB at
 * parallelism 2 to 4 iterations over 256 MiB at parallelism 4; params and memoryBytes only alias
 * other properties.
 */
package app.renlanix.actions

/** The security presets of a new database: the Argon2 work each asks for. */
enum class PresetKind(val kdfSettings: PresetParams) {
    Fast(PresetParams(2, 16L * 1024 * 1024, 2)),
    Balanced(PresetParams(3, 64L * 1024 * 1024, 2)),
    Strong(PresetParams(4, 256L * 1024 * 1024, 4));

    /** The same parameters under the name the create form reads them by. */
    val params get() = kdfSettings
}

/** Argon2 iterations, memory in bytes and parallelism. */
data class PresetParams(val iterations: Long, val memory: Long, val parallelism: Int) {
    val memoryBytes get() = memory
}
