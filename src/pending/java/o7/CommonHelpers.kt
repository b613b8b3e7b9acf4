/*
 * Gathers static helpers in the companion object. The message formatter substitutes "{}"
 * placeholders through appendValue, and appendValue renders primitive arrays through appendArray.
 * The report builders fill a q3.d_2 with a type, app version, reason, call stack, timestamp in
 * seconds and a "<prefix><seconds>.json" file name, and createReportFromFile maps those prefixes
 * back to types. withNullability and collapseAbbreviation call each other. The other helpers are
 * small conversions: time units, characters, casts to the JSON encoder and decoder, and driving a
 * lexer and content handler until the end-of-file token.
 */
package o7

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import ch.JsonDecoder
import ch.JsonEncoder
import com.facebook.FacebookSdk
import com.facebook.n0_2
import dh.c0_2
import dh.g0_2
import dh.t_2
import di.d0_2
import di.k0_2
import di.p0_2
import hg.f0_2
import java.io.File
import java.io.StringReader
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import lg.a0_2
import lg.b0_2
import lg.l1_2
import lg.n1_2
import lg.o1_2
import org.json.JSONArray
import pf.e1_2
import pf.z_2
import we.q_2

/**
 * The two abstract members are left to subclasses; every helper below is static and does not
 * depend on an instance.
 */
abstract class CommonHelpers {

    abstract fun placeAt(x: Float, y: Float, target: d7.t_2)

    abstract fun formatLabel(text: String, index: Int): String

    companion object {

        /**
         * Fills "{}" placeholders left to right from argArray, and a trailing Throwable is split
         * off rather than formatted; for example "a {} b {}" with [1, 2, ex] gives "a 1 b 2" with
         * throwable ex and arguments [1, 2].
         */
        @JvmStatic
        fun formatMessage(message: String?, argArray: Array<Any?>?): hi.a {
            val arg1: Throwable?
            val dArgs: Array<Any?>?

            if (argArray != null && argArray.size != 0 && argArray[argArray.size - 1] is Throwable) {
                arg1 = argArray[argArray.size - 1] as Throwable?
                if (argArray.size == 0) {
                    throw IllegalStateException("non-sensical empty or null argument array")
                }
                // the trailing throwable is not a formatting argument
                dArgs = argArray.copyOfRange(0, argArray.size - 1)
            } else {
                arg1 = null
                dArgs = argArray
            }

            // A null message skips formatting but still passes on the split throwable and
            // arguments.
            return if (message == null) {
                hi.a(null, arg1, dArgs)
            } else if (dArgs == null) {
                hi.a(message, null, null)
            } else {
                var i = 0

                val sbuf = StringBuilder(message.length + 50)

                var j: Int
                var p: Int = 0
                while (i < dArgs.size) {
                    j = message.indexOf("{}", p)
                    // Placeholders have run out before the arguments, so the extra arguments are
                    // dropped from the text; with p still 0 the original message is returned as
                    // is.
                    if (j == -1) {
                        return if (p == 0) {
                            hi.a(message, arg1, dArgs)
                        } else {
                            sbuf.append(message, p, message.length)
                            hi.a(sbuf.toString(), arg1, dArgs)
                        }
                    }

                    // "\\{}" writes one backslash and then substitutes, so "x\\{}" with 5 gives
                    // "x\5"; "\{}" drops the backslash and writes "{}" literally.
                    if (j != 0 && message[j - 1] == '\\') {
                        if (j >= 2 && message[j - 2] == '\\') {
                            sbuf.append(message, p, j - 1)
                            appendValue(sbuf, dArgs[i], HashMap<Any, Any?>())
                            p = j + 2
                        } else {
                            // an escaped placeholder is written literally and keeps the argument for the next one
                            --i
                            sbuf.append(message, p, j - 1)
                            sbuf.append('{')
                            p = j + 1
                        }
                    } else {
                        sbuf.append(message, p, j)
                        appendValue(sbuf, dArgs[i], HashMap<Any, Any?>())
                        p = j + 2
                    }

                    ++i
                }

                // All arguments are used, so any later "{}" in the tail is copied unchanged.
                sbuf.append(message, p, message.length)
                hi.a(sbuf.toString(), arg1, dArgs)
            }
        }


        /**
         * Casts the decoder when it is a JsonDecoder; any other decoder makes error() throw
         * IllegalStateException naming its class.
         */
        @JvmStatic
        fun asJsonDecoder(decoder: ah.c_2): JsonDecoder {
            return decoder as? JsonDecoder ?: error("This serializer can be used only with Json format." +
                    "Expected Decoder to be JsonDecoder, got ${decoder::class}")
        }

        @JvmStatic
        fun asJsonEncoder(encoder: ah.d_2): JsonEncoder {
            return encoder as? JsonEncoder ?: error("This serializer can be used only with Json format." +
                    "Expected Encoder to be JsonEncoder, got ${encoder::class}")
        }

        /**
         * Builds an ANR report for the running app, and the version name stays null when the
         * package manager cannot find the package; at 1234 seconds the file name is
         * "anr_log_1234.json".
         */
        @JvmStatic
        fun createAnrReport(message: String?, stackTrace: String?): q3.d_2 {
            val report = q3.d_2()
            report.b = q3.b_2.AnrReport

            val context: Context = FacebookSdk.a()
            val packageName = context.packageName
            var packageInfo: PackageInfo? = null
            try {
                packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
            }
            // versionName is read only if the lookup above succeeded.
            report.d = packageInfo?.versionName
            report.e_3 = message
            report.f = stackTrace

            val currentTime = System.currentTimeMillis() / 1000
            report.g = currentTime

            val reportFileName = StringBuffer()
                .append("anr_log_")
                .append(currentTime.toString())
                .append(".json")
                .toString()

            report.a = reportFileName

            return report
        }

        /**
         * Builds a report of the given type; the reason is the toString of the throwable's cause
         * when there is one, otherwise of the throwable itself.
         */
        @JvmStatic
        fun createCrashReport(throwable: Throwable?, type: q3.b_2): q3.d_2 {
            val report = q3.d_2()
            report.b = type

            val context: Context = FacebookSdk.a()
            val packageName = context.packageName
            var packageInfo: PackageInfo? = null
            try {
                packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
            }
            report.d = packageInfo?.versionName

            val reason: String? =
                if (throwable == null) {
                    null
                } else {
                    if (throwable.cause == null) {
                        throwable.toString()
                    } else {
                        throwable.cause.toString()
                    }
                }
            report.e_3 = reason

            var callstack: String? = null
            if (throwable != null) {
                val array = JSONArray()
                var cause: Throwable? = throwable
                var lastCause: Throwable? = null
                // Collects frames from the throwable and then each cause in turn; the identity
                // check stops a cause that points back to itself.
                while (cause != null && cause !== lastCause) {
                    for (element in cause.stackTrace) {
                        array.put(element.toString())
                    }
                    lastCause = cause
                    cause = cause.cause
                }
                // The call stack is stored as the text of a JSON array of frame strings, one entry
                // per frame across the whole chain.
                callstack = array.toString()
            }

            report.f = callstack

            val currentTime = System.currentTimeMillis() / 1000
            report.g = currentTime

            // The prefix depends only on the enum ordinal, and ordinal 0 or any ordinal above 5
            // gives "Unknown"; ordinal 3 at 1234 seconds gives "crash_log_1234.json".
            // createReportFromFile relies on these same prefixes.
            val prefix =
                when (type.ordinal) {
                    1 -> "analysis_log_"
                    2 -> "anr_log_"
                    3 -> "crash_log_"
                    4 -> "shield_log_"
                    5 -> "thread_check_log_"
                    else -> "Unknown"
                }

            val reportFileName = StringBuffer()
                .append(prefix)
                .append(currentTime.toString())
                .append(".json")
                .toString()

            report.a = reportFileName

            return report
        }


        /**
         * Allows the radix range that Character supports, 2 through 36 inclusive; anything else
         * throws IllegalArgumentException.
         */
        @JvmStatic
        fun checkRadix(radix: Int) {
            if (radix !in 2..36) {
                throw IllegalArgumentException("radix $radix was not in valid range ${2..36}")
            }
        }

        /**
         * scale counts how many target units fit in one source unit; seconds to milliseconds gives
         * 1000, so 2.5 becomes 2500.0.
         */
        @JvmStatic
        fun convertDuration(duration: Double, sourceUnit: vg.c_2, targetUnit: vg.c_2): Double {
            val baseUnit = targetUnit.b
            val durationUnit = sourceUnit.b
            val scale = baseUnit.convert(1, durationUnit)
            // When the source is finer than the target, integer conversion truncates scale to 0,
            // so the value is divided instead; 2.5 milliseconds becomes 2.5 / 1000 = 0.0025
            // seconds.
            return if (scale > 0) {
                duration * scale
            } else {
                duration / durationUnit.convert(1, baseUnit)
            }
        }

        /**
         * Uses whole-number conversion, so a fraction of a coarser unit is lost.
         */
        @JvmStatic
        fun convertTimeValue(value: Long, sourceUnit: vg.c_2, targetUnit: vg.c_2): Long {

            return targetUnit.b.convert(value, sourceUnit.b)
        }

        /**
         * Maps ordinals 0, 1 and 2 to 3, 1 and 2; no other ordinal is handled.
         */
        @JvmStatic
        fun toVarianceCode(variance: o1_2): Int {

            return when (variance.ordinal) {
                0 -> 3
                1 -> 1
                2 -> 2
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Renders null as "null" and a non-array through toString; if toString throws, the failure
         * is logged and "[FAILED toString()]" is written instead.
         */
        @JvmStatic
        fun appendValue(builder: StringBuilder, `obj`: Any?, visited: HashMap<Any, Any?>) {
            if (`obj` == null) {
                builder.append("null")
                return
            }

            val objClass = `obj`::class.java
            if (!objClass.isArray()) {
                try {
                    builder.append(`obj`.toString())
                } catch (t: Throwable) {
                    hi.h_2.e0("SLF4J: Failed toString() invocation on an object of type [" + objClass.name + "]", t)
                    builder.append("[FAILED toString()]")
                }

                return
            }

            when (`obj`) {
                is BooleanArray -> appendArray(builder, `obj`.toList())
                is ByteArray -> appendArray(builder, `obj`.toList())
                is CharArray -> appendArray(builder, `obj`.toList())
                is ShortArray -> appendArray(builder, `obj`.toList())
                is IntArray -> appendArray(builder, `obj`.toList())
                is LongArray -> appendArray(builder, `obj`.toList())
                is FloatArray -> appendArray(builder, `obj`.toList())
                is DoubleArray -> appendArray(builder, `obj`.toList())
                else -> {
                    // Object arrays are written recursively, and visited holds the arrays
                    // currently being written; because arrays hash by identity, a = [1, a] renders
                    // as "[1, [...]]".
                    val objArray = `obj` as Array<Any?>
                    builder.append('[')
                    // an array already being written is shown as "..." to stop self-references
                    if (!visited.containsKey(objArray)) {
                        visited.put(objArray, null)
                        for (i in objArray.indices) {
                            appendValue(builder, objArray[i], visited)
                            if (i != objArray.size - 1) {
                                builder.append(", ")
                            }
                        }
                        // The entry is removed after writing, so the same array appearing twice
                        // side by side, not nested, is printed in full both times.
                        visited.remove(objArray)
                    } else {
                        builder.append("...")
                    }

                    builder.append(']')
                }
            }
        }

        /**
         * Boxed primitive values are written with their default text form and separated by ", ";
         * an empty list gives "[]".
         */
        private fun appendArray(builder: StringBuilder, items: List<Any?>) {
            builder.append('[')
            for ((index, value) in items.withIndex()) {
                builder.append(value)
                if (index != items.size - 1) {
                    builder.append(", ")
                }
            }
            builder.append(']')
        }

        /**
         * Reads a switch table by the enum ordinal; null or an index outside 1 to 6 falls back to
         * q_2.a.
         */
        @JvmStatic
        fun mapVisibility(visibility: e1_2?): we.p_2 {
            val index = if (visibility == null) -1 else f0_2.`$SwitchMap$pf$e1_2`[visibility.ordinal]
            return when (index) {
                1 -> q_2.d
                2 -> q_2.a
                3 -> q_2.b
                4 -> q_2.c
                5 -> q_2.e_3
                6 -> q_2.f
                else -> q_2.a
            }
        }

        @JvmStatic
        fun decimalDigitValue(c: Char): Int {

            // Character.digit accepts any Unicode decimal digit, not only '0' to '9', and returns
            // -1 for anything else.
            val digit = Character.digit(c.code, 10)
            if (digit < 0) {
                throw IllegalArgumentException("Char $c is not a decimal digit")
            }

            return digit
        }

        /**
         * Starts encoding in OBJ mode with an empty reuse slot per mode; the encoder type depends
         * on the flag json.a_4.e.
         */
        @JvmStatic
        fun encodeWithSerializer(json: ch.c_2, t: t_2, serializer: yg.c_2, value: Any?) {
            val mode = g0_2.OBJ
            val modeReuse = arrayOfNulls<JsonEncoder>(g0_2.j.size)
            val encoder: dh.g = if (json.a_4.e) dh.j_2(t, json) else dh.g(t)
            c0_2(encoder, json, mode, modeReuse).z(serializer, value)
        }

        @JvmStatic
        fun charsEqual(c: Char, another: Char, ignoreCase: Boolean): Boolean {

            // Equal chars match without any case mapping.
            if (c == another) {
                return true
            }

            if (!ignoreCase) {
                return false
            }

            // Compares uppercase forms, then the lowercase of those uppercase forms, which catches
            // pairs that differ only in the first mapping.
            val c1 = Character.toUpperCase(c)
            val another1 = Character.toUpperCase(another)
            return  c1 == another1 || Character.toLowerCase(c1) == Character.toLowerCase(another1)
        }

        @JvmStatic
        fun isBlankChar(c: Char): Boolean {

            // isSpaceChar adds no-break spaces such as U+00A0, which isWhitespace does not count.
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        /**
         * Rebuilds a report from a stored file, taking the type from the name prefix written by
         * the report builders; any other name gives Unknown.
         */
        @JvmStatic
        fun createReportFromFile(file: File): q3.d_2 {
            val report = q3.d_2()
            val filename = file.name
            report.a = filename

            report.b =
                when {
                    filename.startsWith("crash_log_") -> q3.b_2.CrashReport
                    filename.startsWith("shield_log_") -> q3.b_2.CrashShield
                    filename.startsWith("thread_check_log_") -> q3.b_2.ThreadCheck
                    filename.startsWith("analysis_log_") -> q3.b_2.Analysis
                    filename.startsWith("anr_log_") -> q3.b_2.AnrReport
                    else -> q3.b_2.Unknown
                }

            val content = q3.e.e(filename)
            // When no content is found for the name, only the file name and type are set.
            if (content != null) {
                // A missing timestamp becomes 0; missing text fields fall back to null.
                report.g = content.optLong("timestamp", 0)
                report.d = content.optString("app_version", null)
                report.e_3 = content.optString("reason", null)
                report.f = content.optString("callstack", null)

                val featureNames = content.optJSONArray("feature_names")
                report.c = featureNames
            }

            return report
        }

        /**
         * Tries n0_2.J first, then collapseAbbreviation, and only if both return null does it fall
         * back to B0(false).
         */
        @JvmStatic
        fun withNullability(type: n1_2, nullable: Boolean): n1_2 {

            return n0_2.J(type, nullable) ?: collapseAbbreviation(type) ?: type.B0(false)
        }

        @JvmStatic
        fun collapseAbbreviation(type: b0_2): lg.h0_2? {

            // Returns null for any type that is not an a0_2, so withNullability falls through to
            // its next option.
            val unwrapped = type.x0() as? a0_2 ?: return null
            val expandedTypes = unwrapped.b
            val expandedArguments =
                ArrayList<b0_2>(ie.a.U0(10, expandedTypes))

            var madeChanges = false
            for (argument in expandedTypes) {
                val collapsed =
                    if (l1_2.f(argument)) {
                        madeChanges = true
                        withNullability(argument.A0(), false)
                    } else {
                        argument
                    }

                expandedArguments.add(collapsed)
            }

            // Returning null when nothing changed lets withNullability fall through to B0(false).
            if (!madeChanges) {
                return null
            }

            // a_4 receives the same treatment as the elements before it is attached to the rebuilt
            // result.
            var unsubstituted: b0_2? = unwrapped.a_4
            if (unsubstituted != null && l1_2.f(unsubstituted)) {
                unsubstituted = withNullability(unsubstituted.A0(), false)
            }
            val rebuilt = a0_2(expandedArguments)
            val result = a0_2(rebuilt.b)
            result.a_4 = unsubstituted
            return result.b()
        }

        /**
         * Only table values 2, 3 and 4 pass through; null or any other value becomes 1.
         */
        @JvmStatic
        fun mapSeverity(severity: z_2?): Int {
            val index = if (severity == null) -1 else f0_2.`$SwitchMap$pf$z_2`[severity.ordinal]
            return when (index) {
                2 -> 2
                3 -> 3
                4 -> 4
                else -> 1
            }
        }

        /**
         * Feeds text from a StringReader, with a 32768-sized buffer, through a lexer into the
         * content handler, and returns the handler's root object created with an empty name.
         */
        @JvmStatic
        fun parseJson(text: String?): ci.g {

            val contentHandler = di.b_2()
            val reader = StringReader(text)
            val parser = q.d_2(contentHandler)
            contentHandler.d = ci.g("")
            contentHandler.d.m = parser
            contentHandler.a_4 = parser
            contentHandler.h = parser.e as d0_2
            val lexer = di.a(reader, 32768)
            contentHandler.b = lexer
            contentHandler.l = parser.b
            // A token list is created and A() called when the count check or parser.b asks for one
            // and none exists; otherwise any list is dropped.
            if (((parser.d as di.c0_2).b > 0 || parser.b) && lexer.i == null) {
                lexer.i = ArrayList(409)
                lexer.A()
            } else if (!((parser.d as di.c0_2).b > 0 || parser.b)) {
                lexer.i = null
            }

            contentHandler.g = null
            contentHandler.c = p0_2(contentHandler.b, parser.d as di.c0_2)
            contentHandler.e = ArrayList(32)
            contentHandler.i = HashMap()
            contentHandler.f = ""
            contentHandler.m = di.b0_2.Initial
            contentHandler.n = null
            contentHandler.o = false
            contentHandler.p = null
            contentHandler.q = null
            contentHandler.r = ArrayList()
            contentHandler.s = ArrayList()
            contentHandler.t = ArrayList()
            contentHandler.u = k0_2()
            contentHandler.v = true
            contentHandler.w = false

            // read and process tokens until the end-of-file token has been handled
            val lexer1: p0_2 = contentHandler.c
            // The inner loop runs lexer steps until a token is ready, and the outer loop hands
            // each token to the handler.
            while (true) {
                while (!lexer1.e_3) {
                    lexer1.c.f(lexer1, lexer1.a_4)
                }

                val lToken: di.g0_2 = lexer1.l_2
                var token: rc.e = lToken
                // Buffered characters become the pending token's text and the buffer is cleared;
                // failing that, a saved start string is used; otherwise the ready flag is reset
                // and token d is taken.
                if (lexer1.g.isNotEmpty()) {
                    lToken.g = lexer1.g.toString()
                    lexer1.g.delete(0, lexer1.g.length)
                    lexer1.f = null
                } else {
                    val lastTokenStartedStringWith: String? = lexer1.f
                    if (lastTokenStartedStringWith != null) {
                        lToken.g = lastTokenStartedStringWith
                        lexer1.f = null
                    } else {
                        lexer1.e_3 = false
                        token = lexer1.d
                    }
                }

                contentHandler.c(token)
                token.f()
                // On end of file the lexer is closed and the working state is cleared before the
                // root is returned; the outer loop exits only here.
                if (token.f === di.n0_2.EOF) {
                    contentHandler.b.d()
                    contentHandler.b = null
                    contentHandler.c = null
                    contentHandler.e = null
                    contentHandler.i = null
                    return contentHandler.d
                }
            }
        }

        /**
         * Title-cases one char in the locale; 'ß' upper-cases to "SS" and becomes "Ss", while
         * U+0149 keeps its full uppercase form.
         */
        @JvmStatic
        fun capitalize(c: Char, locale: Locale): String {

            val titleString = c.toString().uppercase(locale)
            if (titleString.length > 1) {
                return if (c == '\u0149') titleString else titleString[0].toString() + titleString.substring(1).lowercase(
                    Locale.ROOT)
            } else {
                // If the locale's uppercase differs from the root one, as Turkish 'i' gives 'İ',
                // the locale form is kept; otherwise Character.toTitleCase is used, which turns
                // 'ǆ' into 'ǅ'.
                val upperCaseString = c.toString().uppercase(Locale.ROOT)
                return if (titleString != upperCaseString) titleString else Character.toTitleCase(c).toString()
            }
        }

        @JvmStatic
        fun withAbbreviation(type: lg.h0_2, abbreviatedType: lg.h0_2): lg.h0_2 {

            // Returns type unchanged whenever lg.c_2.q accepts it; otherwise it is combined with
            // abbreviatedType through lg.a.
            return if (lg.c_2.q(type)) type else lg.a(type, abbreviatedType)
        }
    }
}
