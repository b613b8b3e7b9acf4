package ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.widget.CompoundButtonCompat
import com.google.android.material.color.MaterialColors
import universal.remote.control.cast.R

class MaterialRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : AppCompatRadioButton(context, attrs) {

    /**
     * Built once on first use; later theme changes on the same view are not picked up.
     */
    private var tintList: ColorStateList? = null

    /**
     * Determines whether to make this View's button
     * tint list the material theme's colour state list
     */
    var useMaterialThemeColors: Boolean = false

        set(useMaterialThemeColors) {
            field = useMaterialThemeColors
            // False sets the button tint to null, which also drops any tint set from XML or
            // elsewhere.
            if (useMaterialThemeColors) {

                CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList())

            } else {
                CompoundButtonCompat.setButtonTintList(this, null)
            }
        }

    /**
     * Reapplies the material tint only when the flag is on and the tint has been cleared since.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If no button tint list has been set, apply the material theme colours
        if (useMaterialThemeColors
            && CompoundButtonCompat.getButtonTintList(this) == null
        ) {

            // Assigning the property runs its setter, which installs the tint list.
            useMaterialThemeColors = true
        }
    }

    private fun getMaterialThemeColorsTintList(): ColorStateList {
        if (tintList == null) {
            val colorActivated =
              MaterialColors.getColor(this, R.attr.colorControlActivated)
            val colorOnSurface =
              MaterialColors.getColor(this, R.attr.colorOnSurface)
            val colorSurface =
              MaterialColors.getColor(this, R.attr.colorSurface)
            // Indices follow colorStates: 0 enabled checked, 1 enabled unchecked, 2 and 3
            // disabled.
            val colorControlNormal = IntArray(colorStates.size)
            // Each entry layers a colour over colorSurface at that alpha; 0.54f means 54%
            // colorOnSurface over surface.
            colorControlNormal[0] = MaterialColors.layer(
              colorSurface,
              colorActivated,
              1.0f
            )
            colorControlNormal[1] = MaterialColors.layer(
              colorSurface,
              colorOnSurface,
              0.54f
            )
            colorControlNormal[2] = MaterialColors.layer(
              colorSurface,
              colorOnSurface,
              0.38f
            )
            colorControlNormal[3] = MaterialColors.layer(
              colorSurface,
              colorOnSurface,
              0.38f
            )

            // Now create the ColorStateList with the set of colors
            tintList = ColorStateList(colorStates, colorControlNormal)
        }
        // Never null here, since the branch above always assigns it.
        return tintList!!
    }

    /**
     * ColorStateList picks the first matching row, and rows must line up with the colour indices;
     * a negative attr means that state must be absent.
     */
    companion object {
        // Color states for the radio button
        @JvmField
        val colorStates = arrayOf(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked),    // When enabled and checked
            intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_checked),   // When enabled and unchecked
            intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_checked),   // When disabled and checked
            intArrayOf(-android.R.attr.state_enabled, -android.R.attr.state_checked) // When disabled and unchecked
        )
    }
}
