/*
 * A generic one-method interface: a URL string in, a Result of T out.
 */
package com.ironsource.sdk.utils.a

interface d<T> {
    fun a(url: String): Result<T>
}
