/*
 * Keeps three composable lambdas as properties of a singleton object, so each lambda is built once
 * and the same instance can be reused as slot content: a quick-search label and two icons.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import androidx.compose.foundation.Image
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle

/**
 * Cache lambdas for CastView screen
 */
internal object CastViewLambdas {

    /**
     * Resolves the string during composition and overrides only the font size of body1, keeping
     * its other style values.
     */
    val lambda1: @Composable () -> Unit = {
        Text(
            text = stringResource(
                id = R.string.quick_search
            ),
            style = AppTextStyle.typography.body1.copy(fontSize = 14.sp)
        )
    }


    /**
     * The content description is a fixed literal, not a localized string resource.
     */
    val lambda2: @Composable () -> Unit =
        {
            Image(
                painter = painterResource(id = R.drawable.ic_youtube),
                contentDescription = "ic_youtube"
            )
        }


    val lambda3: @Composable () -> Unit =
        {
            Image(
                painter = painterResource(id = R.drawable.ic_search),
                contentDescription = "ic_search"
            )
        }

}
