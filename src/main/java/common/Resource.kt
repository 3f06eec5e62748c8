package common

/**
 * What a use case ends with: Success with the value that it returned, or Failure with the
 * exception that it threw.
 */
sealed class Resource<out T> {
    data class Success<out T>(val data: T) : Resource<T>() {
        val value: T get() = data
    }

    data class Failure(val exception: Exception) : Resource<Nothing>()
}
