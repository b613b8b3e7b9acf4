/*
 * Returns true when today's day of month differs from saveDate.
 */
package co.garrebex.remote.universal.data.Utils

import java.util.Calendar

fun compareDate(saveDate: Int): Boolean {
    return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != saveDate
}
