/*
 * Loads a Drawable from an https URL or a local file path and returns the outcome as a Result
 * instead of throwing. Method a picks the source: https strings go to b, which passes the URL to
 * field a and decodes the stream it returns, and any other string is read as a file path.
 */
package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import java.io.File

internal class c @JvmOverloads constructor(
    @JvmField val a: a = b.a
) : d<Drawable> {
    override fun a(url: String): Result<Drawable> {
        try {
            // Only https counts as remote, so an http URL is treated as a file path and fails
            // unless such a file exists.
            return if (URLUtil.isHttpsUrl(url)) {
                b(url)
            } else {
                val file = File(url)
                if (!file.exists()) {
                    return Result.failure(Exception("file does not exists"))
                }

                val drawable = Drawable.createFromPath(file.path)
                when (drawable) {
                    null -> Result.failure(Exception("failed to create a drawable"))
                    else -> Result.success(drawable)
                }
            }
        } catch (e: Exception) {
            // This also catches exceptions thrown inside b, which does not catch them itself.
            return Result.failure(e)
        }
    }

    fun b(url: String): Result<Drawable> {
        val drawable = a.a(url)
            .use {
                // use closes the stream even if decoding throws, and the last path segment of the
                // URL is given as the source name.
                Drawable.createFromStream(it, File(url).name)
            }
        return when (drawable) {
            null -> Result.failure(Exception("failed to create a drawable"))
            else -> Result.success(drawable)
        }
    }
}
