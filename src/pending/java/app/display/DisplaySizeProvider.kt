/*
 * Resolver that returns a square size whose sides both equal the display's larger pixel dimension.
 */
package app.display

import android.content.Context
import request.Request2

class DisplaySizeProvider(val context: Context) : Resolver {

    override fun resolve(request: Request2): Size2 {

        val metrics = context.resources.displayMetrics
        // For example, 1080x2400 gives 2400 for both width and height, whatever the orientation.
        val pixels = Math.max(metrics.widthPixels, metrics.heightPixels)

        val size = PixelDimension(pixels)
        return Size2(size, size)
    }

    override fun equals(other: Any?) = when {
        this === other -> true
        other is DisplaySizeProvider -> context == other.context
        else -> false
    }

    override fun hashCode() = context.hashCode()

}
