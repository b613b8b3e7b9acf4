/*
 * State key equal to another when both the view and the visibility flag match. hashCode mixes
 * both, so equal keys hash alike.
 */
package app.display

import android.view.View

class ViewKey(val view: View, val visible: Boolean) : StateKey {


    override fun equals(other: Any?) = when {
        this === other -> true
        other is ViewKey -> view == other.view && visible == other.visible
        else -> false
    }

    override fun hashCode(): Int {
        var result = view.hashCode()
        result = 31 * result + visible.hashCode()
        return result
    }


}
