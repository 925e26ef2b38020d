/*
 * Packs major.minor.patch into one Int after checking each part is in 0..255, and compares, hashes
 * and tests equality on that packed value.
 */
package app.core

class Version(private val major: Int, private val minor: Int, private val patch: Int) :
    Comparable<Version> {

    private val version: Int = packVersion(major, minor, patch)

    private fun packVersion(major: Int, minor: Int, patch: Int): Int {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Example: 1.2.3 packs to 65536 + 512 + 3 = 66051. Each part gets its own byte, so numeric
        // order matches version order.
        return major.shl(16) + minor.shl(8) + patch
    }

    override fun compareTo(other: Version): Int {
        // Packed values stay below 2^24, so this difference cannot overflow.
        return this.version - other.version
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherVersion = other as? Version ?: return false
        return this.version == otherVersion.version
    }

    override fun hashCode(): Int {
        return version
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    companion object {
        @JvmField
        val DEFAULT: Version = CurrentVersionValue.get()
    }

}
