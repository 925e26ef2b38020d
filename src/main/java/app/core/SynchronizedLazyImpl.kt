/*
 * Computes a value on first access and caches it. A volatile lock-free read serves later calls,
 * and a second check under the lock keeps concurrent first callers from both running the
 * initializer.
 */
package app.core

import java.io.Serializable

internal class SynchronizedLazyImpl<out T>(initializer: () -> T, lock: Any? = null) : LazyValue<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile private var _value: Any? = UninitializedValue
    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    // If the initializer throws, _value stays unset and the initializer is kept,
                    // so the next access tries again.
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Dropping the initializer after success releases whatever it captured.
                    initializer = null
                    typedValue
                }
            }
        }

    fun isInitialized(): Boolean = _value !== UninitializedValue

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    private fun writeReplace(): Any = InitializedLazyValue(value)
}
