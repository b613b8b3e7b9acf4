/*
 * A Runnable over a QueryInterceptorDatabase whose run calls c.d.a() in every branch, so the kind
 * b fixed at construction gives the same call each time.
 */
package androidx.room

class b_2(
    @JvmField val c: QueryInterceptorDatabase,
    @JvmField val b: Int
) : Runnable {
    override fun run() {
        when (b) {
            0 -> {
                c.d.a()
            }

            1 -> {
                c.d.a()
            }

            2 -> {
                c.d.a()
            }
            else -> {
                c.d.a()
            }
        }
    }

}
