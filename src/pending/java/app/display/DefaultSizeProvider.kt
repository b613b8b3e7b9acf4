/*
 * Resolver that returns Size2.DEFAULT for every request. Instances compare equal by that shared
 * size.
 */
package app.display

import request.Request2

class DefaultSizeProvider() : Resolver {

    val size = Size2.DEFAULT

    override fun resolve(request: Request2) = size

    override fun equals(other: Any?) = when {
        this === other -> true
        other is DefaultSizeProvider -> size == other.size
        else -> false
    }

    override fun hashCode() = size.hashCode()

}
