package app.core

// Wraps the exception as the raw value of a failed Result.
@kotlin.PublishedApi
internal fun createFailure(exception: kotlin.Throwable): Any =
    Result.Failure(exception)

@kotlin.PublishedApi
internal fun Result<*>.throwOnFailure() {
    // Rethrows the stored exception; a success returns normally.
    if (value is Result.Failure) throw value.exception
}
