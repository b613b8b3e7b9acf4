/*
 * Width and height pair with value equality. DEFAULT leaves both dimensions undefined.
 */
package app.display

import dimension.Dimension

class Size2(val width: Dimension,
            val height: Dimension) {

    companion object {
        val DEFAULT = Size2(UndefinedDimension.UNDEFINED, UndefinedDimension.UNDEFINED)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Size2) return false

        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        // Multiplying by 31 keeps the hash order sensitive, so swapped width and height usually
        // hash differently, as equals also treats them as different.
        result = 31 * result + height.hashCode()
        return result
    }

    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }
}
