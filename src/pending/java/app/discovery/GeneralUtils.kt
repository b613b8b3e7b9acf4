/*
 * Collects unrelated static helpers in a companion: building AdError values for two error domains,
 * checking an ad-loading context, sRGB color blending, picking a scale factor, checking a list of
 * entries for dependency cycles, unwrapping a Context to its Activity, taking the lone element of
 * a set, and caching a reflection lookup. The color helpers work as a chain: createSession decodes
 * each channel with ironsource_ads_now, blends in linear space, then re-encodes with
 * mbridge_sdk_error. The shared mutable state is reflectionInfo, filled on the first call of
 * safeGetApiReflection, and an instance kept in n.a.b behind a lock on n.a.a.
 */
package app.discovery

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.View
import android.view.ViewParent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.StaticProvidableCompositionLocal
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.ViewCompat
import com.google.android.gms.ads.AdError
import java.lang.reflect.Method
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

abstract class GeneralUtils {

    companion object {

        @JvmField
        var reflectionInfo: l9.u_2? = null

        const val NONE = 0

        @JvmStatic
        fun IRONSOURCE_SDK_ERROR(code: Int, message: String) = AdError(
                code, message,
                "com.google.ads.mediation.ironsource")

        @JvmStatic
        fun validate_iron_source_error(context: Context?, instanceId: String?): AdError? {
            // The Activity check runs first, so a null or non-Activity context with an empty ID
            // reports 102, not 101. The result is null only when both checks pass.
            when {
                context !is Activity -> {
                    return IRONSOURCE_SDK_ERROR(102, "IronSource requires an Activity context to load ads.")
                }
                TextUtils.isEmpty(instanceId) -> {
                    return IRONSOURCE_SDK_ERROR(101, "Missing or invalid instance ID.")

                }
            }
            return null
        }

        @JvmStatic
        fun requireTrue(entry: Any?, message: String, condition: Boolean) {
            // Throws only when condition is false. message and entry are both passed into the
            // thrown value.
            if (!condition) throw p0.a(ne.i0_2.E(message, entry))
        }

        @JvmStatic
        fun ironsource_ads_now(coeff: Float): Float =
            if (coeff <= 0.04045f)
                coeff / 12.92f
            else
                ((coeff + 0.055f) / 1.055f).toDouble().pow(2.4f.toDouble()).toFloat()

        @JvmStatic
        fun mbridge_sdk_error(x: Float): Float =
            if (x <= 0.0031308f)
                12.92f * x
            else
                (x.toDouble().pow(0.4166666567325592) * 1.0549999475479126 - 0.054999999701976776).toFloat()

        @JvmStatic
        fun mintegral_sdk_error(fragment: Any?, clazz: Class<*>, name: String): Any? {
            // A null input passes through as null. A cast failure becomes an IllegalStateException
            // that names the tag and both class names.
            if (fragment == null) return null
            try {
                return clazz.cast(fragment)
            } catch (e: ClassCastException) {
                throw IllegalStateException(
                    "Fragment with tag '$name' is a ${fragment.javaClass.name} but should be a ${clazz.name}"
                )
            }
        }

        @JvmStatic
        fun api_level17_aspect_ratio(
            imageWidth: Int,
            imageHeight: Int,
            toWidth: Int,
            toHeight: Int,
            scaleType: Int): Double {
            // Converts to double before dividing, so integer sizes do not truncate. A zero image
            // dimension gives Infinity rather than throwing.
            val widthScale = toWidth.toDouble() / imageWidth
            val heightScale = toHeight.toDouble() / imageHeight
            return when (scaleType) {
                0 -> throw NullPointerException()
                // Example: a 100x50 image into 200x200 gives scales 2.0 and 4.0. Type 1 picks 4.0,
                // so the image covers the target. Type 2 picks 2.0, so the image fits inside it.
                1 -> max(widthScale, heightScale)
                2 -> min(widthScale, heightScale)
                else -> throw p0.a(0)
            }
        }

        @JvmStatic
        fun interpolator_alternative_defined(zero: Int): o7.b_2 {
            // Only 1 selects d7.d_2. Every other value, 0 included, selects d7.i_2.
            return when (zero) {
                0    -> d7.i_2()
                1       -> d7.d_2()
                else    -> d7.i_2()
            }
        }

        @JvmStatic
        fun interpolator_default_params(): d7.e {
            return d7.e(0) }

        @JvmStatic
        fun callback_flow_transactions (clients: ArrayList<*>) {
            // Checks the entries for dependency cycles using Kahn's algorithm. First it groups
            // nodes under a key built from each provided item and whether the entry's e is
            // nonzero. Then it links nodes, peels off nodes that have no incoming links, and fails
            // if any node is left.
            val dependencyCount = clients.size
            val requirementsMap: MutableMap<y7.j_2, MutableSet<y7.i_2>> =
                HashMap(dependencyCount)
            var numComponents = 0
            for (count in clients.iterator()) {
                val component = count as y7.b_2<*>
                val components = y7.i_2(component)
                for (dependency in component.b as Set<y7.t_2>) {
                    val real = component.e != 0
                    val key: y7.j_2 = y7.j_2(dependency, real)
                    if (!requirementsMap.containsKey(key)) {
                        requirementsMap[key] = HashSet<y7.i_2>()
                    }
                    val components2 = requirementsMap[key]!!
                    // A key with a zero e flag may gain only one node. A second node throws, while
                    // keys with a nonzero flag accept any number.
                    if (!components2.isEmpty() && !real) {
                        throw IllegalArgumentException(String.format("Multiple components provide %s.", dependency))
                    }
                    components2.add(components)
                }
            }

            for (components in requirementsMap.values) {
                for (components2 in components as Set<y7.i_2>) {
                    for (dependency in components2.a.c as Set<y7.k_2>) {
                        // Only dependency entries whose c is 0 create links. A target key with no
                        // provider is skipped, not reported.
                        if (dependency.c != 0) continue
                        val isReal = dependency.a()
                        val target = dependency.a_4
                        val now_two = requirementsMap[y7.j_2(target, isReal)] ?: continue
                        for (components3 in now_two as Set<y7.i_2>) {
                            // Each link is stored both ways: b of the dependent node holds the
                            // provider, and c of the provider holds the dependent. The c sets are
                            // counted down in the peeling loop below.
                            components2.b.add(components3)
                            components3.c.add(components2)
                        }
                    }
                }
            }
            val initialComponentSet: MutableSet<y7.i_2> = HashSet()
            for (trio_is_value in requirementsMap.values) {
                initialComponentSet.addAll(trio_is_value)
            }
            val realItems: MutableSet<y7.i_2> = HashSet()
            for (items_as_a_set in initialComponentSet) {
                // The starting nodes are those with no incoming links, meaning nothing depends on
                // them.
                if (items_as_a_set.c.isEmpty()) {
                    realItems.add(items_as_a_set)
                }
            }
            // Example: if A depends on B, A starts alone, is removed with count 1, empties c of B,
            // and B follows with count 2. If A and B depend on each other, neither starts and the
            // count stays 0.
            while (!realItems.isEmpty()) {
                val unit = realItems.iterator().next() as y7.i_2
                realItems.remove(unit)
                numComponents++
                for (neighbor in unit.b as Set<y7.i_2>) {
                    neighbor.c.remove(unit)
                    if (neighbor.c.isEmpty()) {
                        realItems.add(neighbor)
                    }
                }
            }
            if (numComponents == clients.size) {
                return
            }
            val errorComps: MutableList<y7.b_2<*>> = ArrayList()
            for (components in initialComponentSet) {
                // Nodes still holding both incoming and outgoing links after peeling lie on a
                // cycle or between cycles, and only these are reported.
                if (!components.c.isEmpty() && !components.b.isEmpty()) {
                    errorComps.add(components.a)
                }
            }
            throw y7.l(errorComps)
        }

        @JvmStatic
        fun createSession(
            fraction: Float,
            startColor: Int,
            stopColor: Int
        ): Int {
            // Equal colors, or a fraction at or outside the 0..1 range, return an endpoint
            // directly and skip the conversions.
            if (startColor == stopColor) return startColor
            if (fraction <= 0.0f) return startColor
            if (fraction >= 1.0f) return stopColor

            // Extract color components; alpha is kept, RGB is converted from sRGB to linear
            val startA = (startColor shr 24 and 0xff) / 255.0f
            val startR = ironsource_ads_now((startColor shr 16 and 0xff) / 255.0f)
            val startG = ironsource_ads_now((startColor shr 8 and 0xff) / 255.0f)
            val startB = ironsource_ads_now((startColor and 0xff) / 255.0f)

            val endA = (stopColor shr 24 and 0xff) / 255.0f
            val endR = ironsource_ads_now((stopColor shr 16 and 0xff) / 255.0f)
            val endG = ironsource_ads_now((stopColor shr 8 and 0xff) / 255.0f)
            val endB = ironsource_ads_now((stopColor and 0xff) / 255.0f)

            // Linearly interpolate each component
            val a = (endA - startA) * fraction + startA
            val r = (endR - startR) * fraction + startR
            val g = (endG - startG) * fraction + startG
            val b = (endB - startB) * fraction + startB

            // Convert back to sRGB
            return (Math.round(a * 255.0f) shl 24) or
                    (Math.round(mbridge_sdk_error(r) * 255.0f) shl 16) or
                    (Math.round(mbridge_sdk_error(g) * 255.0f) shl 8) or
                    Math.round(mbridge_sdk_error(b) * 255.0f)
        }


        @JvmStatic
        fun getActivity_api1(context: Context): Activity {
            var context2 = context
            // Follows the baseContext chain until it reaches an Activity. The chain ends with an
            // exception once a Context that is not a ContextWrapper is reached.
            while (context2 is ContextWrapper) {
                if (context2 is Activity) {
                    return context2
                }
                context2 = context2.baseContext
            }
            throw IllegalStateException("no activity")
        }

        @Composable
        @JvmStatic
        fun getSingleton_coroutineContext_scope(local: StaticProvidableCompositionLocal<n.i_2?>): n.i_2 {
            // A non-null value in the composition local wins. Otherwise a shared instance held in
            // n.a.b is created at most once.
            return local.current ?: run {
                val context = LocalContext.current
                // Double-checked: n.a.b is read again inside the lock on n.a.a, so two callers
                // racing past the first null check do not both create an instance.
                n.a.b ?: synchronized(n.a.a) {
                    var instance = n.a.b
                    if (instance == null) {
                        context.applicationContext
                        instance = n.h_2(context).a()
                        n.a.b = instance
                    }
                    instance
                }
            }
        }

        @JvmStatic
        fun getSingleton(set: Set<*>): Any? {
            val it: Iterator<*> = set.iterator()
            // An empty set makes next throw NoSuchElementException, so only a set of exactly one
            // element returns.
            var singleton: Any? = it.next()
            if (!it.hasNext()) return singleton
            val Sequence = StringBuilder("expected one element but was: <")
            Sequence.append(singleton)
            // Lists at most five elements in the message. For example, six elements produce "<a,
            // b, c, d, e, ...>".
            for (i in 0..3) {
                if (!it.hasNext()) break
                Sequence.append(", ").append(it.next())
            }
            if (it.hasNext()) Sequence.append(", ...")
            Sequence.append('>')
            throw IllegalArgumentException(Sequence.toString())
        }

        // Sum of the elements' hash codes, a null element counting as 0
        @JvmStatic
        fun Set<*>.hash(): Int {
            var result = 0
            for (element in this) {
                result += element?.hashCode() ?: 0
            }
            return result
        }

        @JvmStatic
        fun safeGetApiReflection(): l9.u_2 {
            var json_reflectors = reflectionInfo
            if (json_reflectors == null) {
                // Looks up four Class methods together. If any one of them is missing,
                // NoSuchMethodException yields an instance with all four set to null, and that
                // result is cached as well.
                json_reflectors = try {
                    val sealedMethod: Method = Class::class.java.getMethod("isSealed")
                    var permittedSubclassesMethod: Method? = Class::class.java.getMethod("getPermittedSubclasses")
                    val recordMethod: Method = Class::class.java.getMethod("isRecord")
                    val recordComponentsMethod: Method = Class::class.java.getMethod("getRecordComponents")
                    l9.u_2(
                        sealedMethod,
                        permittedSubclassesMethod,
                        recordMethod,
                        recordComponentsMethod,
                        20
                    )
                } catch (e: NoSuchMethodException) {
                    l9.u_2(null, null, null, null, 20)
                }
                reflectionInfo = json_reflectors
            }
            return json_reflectors
        }

        @JvmStatic
        fun updateWindowOffset(view: View, window: d7.g) {
            val windowStyle: w6.a? = window.b.b
            // Does nothing unless the style exists and its a flag is set.
            if (windowStyle != null && windowStyle.a) {
                var offset_from_top = 0f
                var parent: ViewParent? = view.parent
                // Adds ViewCompat.k over every ancestor that is a View. The walk stops at the
                // first parent that is not a View, such as the view root.
                while (parent is View) {
                    offset_from_top += ViewCompat.k(parent)
                    parent = parent.parent
                }
                val windowSurface: d7.f_2 = window.b
                // Writes m and calls window.n() only when the total changed, so repeated layouts
                // with the same offset trigger nothing.
                if (windowSurface.m != offset_from_top) {
                    windowSurface.m = offset_from_top
                    window.n()
                }
            }
        }
    }

    /**
     * All instance members are abstract, so the class keeps no state of its own outside the
     * companion.
     */
    abstract fun stop()

    abstract fun getPrimaryCache(): x8.a

    abstract fun getOwnerCache(owner: u8.e): x8.b_2

    abstract fun getOwnerIndex(owner: u8.e): x8.f_2

    abstract fun getOwnerQueue(owner: u8.e, index: x8.f_2): x8.t_2

    abstract fun getUpgradeHandler(): x8.u_2

    abstract fun getDelegate(): x8.x_2

    abstract fun getEntryCache(): x8.y_2

    abstract fun getTargetCache(): x8.t0_2

    abstract fun isStarted(): Boolean

    abstract fun callInTransaction(label: String, task: c9.m): Any?

    abstract fun runInTransaction(task: Runnable, label: String)
}
