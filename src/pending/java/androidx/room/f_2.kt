/*
 * A Runnable over a QueryInterceptorStatement; all five branches of run call c.d.a(), so the kind
 * b stored at construction gives the same call every time.
 */
package androidx.room

class f_2(
    @JvmField val c: QueryInterceptorStatement,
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

            3 -> {
                c.d.a()
            }

            else -> {
                c.d.a()
            }
        }
    }

}
