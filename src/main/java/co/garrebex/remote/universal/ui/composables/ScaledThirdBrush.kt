/*
 * Makes a wrapped shader brush draw as if the area were a third of its size; for a 300 by 90 area,
 * the shader is created for 100 by 30.
 */
package co.garrebex.remote.universal.ui.composables

import android.graphics.Shader
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ShaderBrush

class ScaledThirdBrush(private val shaderBrush: ShaderBrush) : ShaderBrush() {
    override fun createShader(size: Size): Shader {
        val newSize = Size(size.width / 3f, size.height / 3f)
        return shaderBrush.createShader(newSize)
    }
}
