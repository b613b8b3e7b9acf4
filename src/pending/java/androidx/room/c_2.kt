/*
 * A Runnable holding a database, a query, a program and a kind b; both branches call d.a() on the
 * query first and then c.d.a(), so the kind does not change the outcome.
 */
package androidx.room

import androidx.sqlite.db.SupportSQLiteQuery

class c_2(
    @JvmField val c: QueryInterceptorDatabase,
    @JvmField val d: SupportSQLiteQuery,
    @JvmField val f: QueryInterceptorProgram,
    @JvmField val b: Int
) : Runnable {
    override fun run() {
        when (b) {
            0 -> {
                d.a()
                c.d.a()
            }
            else -> {
                d.a()
                c.d.a()
            }
        }
    }

}
