/*
 * Wraps a result with its Status, optional data, a message of any type and an optional exception,
 * created through the companion factories.
 */
package cn.calterix.base.data.src

class Resource<T>(val status: Status, val data: T?, val message: Any?, val exception: Exception?) {

    override fun toString(): String {
        // The exception is left out of this text, even for ERROR results.
        return "Resource(status=$status, message=$message, data=$data)"
    }

    companion object {
        fun <T> success(data: T, msg: Any? = null): Resource<T> {
            return Resource(Status.SUCCESS, data, msg, null)
        }

        /**
         * Data defaults to null, so an error result usually carries only the message.
         */
        fun <T> error(msg: Any?, data: T? = null, exception: Exception? = null): Resource<T> {

            return Resource(Status.ERROR, data, msg, exception)
        }

        fun <T> loading(msg: Any? = null, data: T? = null): Resource<T> {
            return Resource(Status.LOADING, data, msg, null)
        }
    }
}
