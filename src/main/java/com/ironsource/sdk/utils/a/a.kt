/*
 * One method that takes a URL string and returns an InputStream.
 */
package com.ironsource.sdk.utils.a

import java.io.InputStream

interface a {
    fun a(url: String): InputStream
}
