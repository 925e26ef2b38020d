/*
 * Stores either the success value itself or a Failure box holding the exception in one untyped
 * field, so success or failure is decided by an `is Failure` check rather than by a separate flag.
 */
package app.core

import java.io.Serializable

/**
 * Holds either a successful value or a [Failure] wrapping the thrown exception.
 */
@kotlin.jvm.JvmInline
value class Result<out T> @PublishedApi internal constructor(
    @PublishedApi
    internal val value: Any?
) : Serializable {

    val isSuccess: Boolean get() = value !is Failure

    val isFailure: Boolean get() = value is Failure

    fun exceptionOrNull(): Throwable? =
        when (value) {
            is Failure -> value.exception
            else -> null
        }

    override fun toString(): String =
        when (value) {
            is Failure -> value.toString()
            else -> "Success($value)"
        }

    companion object

    internal class Failure(
        @JvmField
        val exception: Throwable
    ) : Serializable {

        /**
         * Two failures are equal when their exceptions are equal, which keeps equality consistent
         * with the hashCode below.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
