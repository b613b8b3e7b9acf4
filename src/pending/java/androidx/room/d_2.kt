/*
 * A Runnable over a QueryInterceptorDatabase and a string; either value of b makes run call only
 * c.d.a().
 */
package androidx.room

class d_2(
    @JvmField val c: QueryInterceptorDatabase,
    @JvmField val d: String,
    @JvmField val b: Int
) : Runnable {
    override fun run() {
        when (b) {
            0 -> {
                c.d.a()
            }
            else -> {
                c.d.a()
            }
        }
    }

}
