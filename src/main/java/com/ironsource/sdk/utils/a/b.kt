package com.ironsource.sdk.utils.a

import java.io.InputStream
import java.net.URL

// The default source for c: opens the URL's stream.
object b {
    @JvmField
    val a: a = object : a {
        override fun a(url: String): InputStream = URL(url).openStream()
    }
}
