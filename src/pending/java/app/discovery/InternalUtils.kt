/*
 * Static helpers for converting between unsigned byte arrays and BigInteger, checking null and
 * negative arguments, testing bit flags built from Thrift TEnum values, estimating a bitmap's byte
 * size, and building AdError values for two error domains. hasBit relies on combineFlags to turn a
 * single enum into its mask. On the instance side, addAll forwards to o0 of the member by default
 * and can be overridden, and two abstract callbacks report replaced and removed items.
 */
package app.discovery

import android.graphics.Bitmap
import android.os.Build
import com.google.android.gms.ads.AdError
import k7.z0_2
import org.apache.thrift.TEnum
import java.math.BigInteger

abstract class InternalUtils {

    companion object {
        @JvmStatic
        fun byte_array_unsigned_big(input: ByteArray): BigInteger = BigInteger(1, input)

        @JvmStatic
        fun big_unsigned_byte_array(bint: BigInteger): ByteArray {
            val bytes = bint.toByteArray()
            // toByteArray adds a leading zero sign byte when the top bit is set: 255 gives [0x00,
            // 0xFF], which is trimmed to [0xFF]. Zero gives [0x00], which trims to an empty array.
            // Negative values keep their sign bytes.
            return if (bytes.first().toInt() == 0) bytes.copyOfRange(1, bytes.size) else bytes
        }

        @JvmStatic
        fun checkkey(key: Any?, value: Any?) {
            // The key is checked first, so when both are null the message reports a null key.
            key ?: throw NullPointerException("null key in entry: null=${value.toString()}")
            value ?: throw NullPointerException("null value in entry: ${key.toString()}=null")
        }
        @JvmStatic
        fun checkNonnegative(value: Int, name: String) =
            require(value >= 0) { "$name cannot be negative but was: $value" }

        @JvmStatic
        fun hasBit(flags: Int, pos: TEnum): Boolean = flags and combineFlags(pos) == combineFlags(pos)

        @JvmStatic
        fun contains(iterator: Iterator<*>, element: Any?): Boolean {
            // Null is matched by a null check and anything else by element.equals. The iterator is
            // consumed up to the match, or to the end.
            if (element == null) {
                while (iterator.hasNext()) {
                    if (iterator.next() == null) return true
                }
            } else {
                while (iterator.hasNext()) {
                    if (element == iterator.next()) return true
                }
            }
            return false
        }

        @JvmStatic
        fun MintegralError (code: Int, message: String) = AdError(
                code, message,
                "com.google.ads.mediation.mintegral")

        @JvmStatic
        fun MbridgeError (code: Int, message: String) = AdError(
            code, message,
            "com.mbridge.msdk")

        @JvmStatic
        fun immutable_sublist(elements: Array<Any?>, offset: Int, size: Int): z0_2<Any?> {
            kotlin.jvm.internal.o_2.c(offset >= 0)
            kotlin.jvm.internal.o_2.n(0, offset, elements.size)
            kotlin.jvm.internal.o_2.m(size, offset)
            return if (offset == 0) {
                z0_2.g
            } else z0_2(elements, offset, size)
        }

        @JvmStatic
        fun safeBigIntegerHex(hex: String): BigInteger? = try {
            BigInteger(hex, 16)
        } catch (e: NumberFormatException) {
            null
        }

        @JvmStatic
        fun api_level16_bitmap_size_from_image(bitmap: Bitmap): Int {
            // A recycled bitmap fails at once with IllegalStateException.
            if (bitmap.isRecycled) {
                error("Cannot obtain size for recycled bitmap: $bitmap [${bitmap.width} x ${bitmap.height}] + ${bitmap.config}")
            }
            return try {
                bitmap.allocationByteCount
            } catch (e: Exception) {
                // Fallback estimate is width times height times bytes per pixel, where an unknown
                // or null config counts as 4. For example, a 100x100 RGB_565 bitmap gives 20000.
                val width = bitmap.width
                val height = bitmap.height
                val config = bitmap.config
                var pixelCount = width * height
                pixelCount *= when (config) {
                    Bitmap.Config.ALPHA_8                       -> 1
                    Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> 2
                    null -> 4
                    else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.RGBA_F16) {
                        8
                    } else 4
                }
                pixelCount
            }
        }

        @JvmStatic
        fun isRunningOnHardwareConfig(config: Bitmap.Config?): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.HARDWARE

        @JvmStatic
        fun combineFlags(vararg flags: TEnum): Int =
            flags.fold(0) { acc, flag -> acc or flag.value }

        @JvmStatic
        fun defaultSimpleName(model: Any): x1.c_2 =
            x1.c_2(model.javaClass.simpleName, 0)
    }

    /**
     * Open default that passes the whole collection to the member in one call.
     */
    open fun addAll(member: we.c_2, items: Collection<we.c_2>) {
        member.o0(items)
    }

    abstract fun onItemReplaced(old: we.c_2, new: we.c_2)

    abstract fun onItemRemoved(old: we.c_2)
}
