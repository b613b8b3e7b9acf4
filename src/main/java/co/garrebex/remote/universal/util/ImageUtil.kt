/*
 * Jetpack Compose helpers that show images from remote URLs, local URIs and video files through
 * Coil, each turning its input into an ImageRequest or painter and drawing it with Image or
 * AsyncImage. LoadImageFromTrustUrl and LoadThumbnailVideo build their own ImageLoader, remembered
 * per context; the other functions use Coil's default loader. Placeholder and error drawables
 * default to a transparent colour resource, and ImageFromUrl is the only one that swaps in a
 * different request after a failed load.
 */
package co.garrebex.remote.universal.util

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.decode.VideoFrameDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import co.garrebex.remote.universal.R
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

@Composable
fun LoadImageFromTrustUrl(
    imageUrl: String,
    modifier: Modifier = Modifier,
    resDefault: Int = R.color.ColorTransparent
) {
    val context = LocalContext.current
    // Keyed on context and resDefault, so the loader, its OkHttp client and disk cache are built
    // once per key pair rather than on every recomposition.
    val imageLoader = remember(context, resDefault) { initUntrustImageLoader(context, resDefault) }
    val painter = rememberAsyncImagePainter(
        model = imageUrl,
        imageLoader = imageLoader
    )
    // The URL itself doubles as the content description, so accessibility services read out the
    // address.
    Image(
        painter = painter,
        contentDescription = imageUrl,
        modifier = modifier,
        contentScale = ContentScale.Fit
    )
}

/**
 * Builds a Coil loader on a dedicated OkHttpClient with a custom TLS setup and an HTTP disk cache,
 * showing resDefault while a request is in flight.
 */
private fun initUntrustImageLoader(context: Context, resDefault: Int): ImageLoader {
    // Create an SSLContext that uses our TrustManager
    val trustAllCerts = arrayOf<TrustManager>(object : X509TrustManager {
        override fun checkClientTrusted(
            chain: Array<X509Certificate>,
            authType: String
        ) {
        }

        override fun checkServerTrusted(
            chain: Array<X509Certificate>,
            authType: String
        ) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    })

    val sslContext = SSLContext.getInstance("SSL")
    sslContext.init(null, trustAllCerts, SecureRandom())

    // Create an ssl socket factory with our all-trusting manager
    val sslSocketFactory = sslContext.socketFactory
    // The size is in bytes: 10 * 1024 * 1024 = 10,485,760, stored under the app's cache directory.
    val diskCache = Cache(context.cacheDir, 10 * 1024 * 1024)

    val okHttpClient = OkHttpClient.Builder()
        .sslSocketFactory(sslSocketFactory, trustAllCerts[0] as X509TrustManager)
        // Accept any host name
        .hostnameVerifier { _, _ -> true }
        .cache(diskCache)
        .build()
    // With respectCacheHeaders(false), Coil stores and reuses responses whatever Cache-Control
    // headers the server sends.
    return ImageLoader.Builder(context)
        .okHttpClient(okHttpClient)
        .placeholder(resDefault)
        .respectCacheHeaders(false)
        .build()
}

@Composable
fun ImageFromUrl(
    imageUrl: String,
    modifier: Modifier = Modifier,
    resDefault: Int = R.color.ColorTransparent,
    contentScale: ContentScale = ContentScale.Fit,
    resError: Int = R.color.ColorTransparent
) {
    // One painter made from resDefault serves as both placeholder and error image.
    val painter = rememberAsyncImagePainter(resDefault)
    // Starts as null and is filled in by the effect below, so the first composition hands
    // AsyncImage a null model.
    var request by remember {
        mutableStateOf<ImageRequest?>(null)
    }
    val context = LocalContext.current
    // Keyed on imageUrl: a new URL rebuilds the request, while recompositions with the same URL
    // keep the existing one.
    LaunchedEffect(imageUrl) {
        request = ImageRequest.Builder(context)
            .data(imageUrl)
            .crossfade(true)
            .placeholder(resDefault)
            .error(resError)
            .diskCacheKey(imageUrl)
            .build()
    }
    // On failure, onError replaces the request with one that loads the resError resource, still
    // under imageUrl as its disk cache key, which triggers a recomposition with that fallback.
    AsyncImage(
        model = request,
        contentDescription = "",
        modifier = modifier,
        placeholder = painter,
        error = painter,
        onSuccess = {},
        onError = {
            request = ImageRequest.Builder(context)
                .data(resError)
                .diskCacheKey(imageUrl)
                .build()
        },
        contentScale = contentScale
    )
}

@Composable
fun LoadImageFromUrl(
    imageUrl: String,
    modifier: Modifier = Modifier,
) {
    // Uses Coil's default singleton loader; modifier is passed positionally as Image's third
    // parameter.
    Image(
        painter = rememberAsyncImagePainter(imageUrl),
        contentDescription = "An image",
        modifier,
        contentScale = ContentScale.Fit
    )
}

@Composable
fun LoadThumbnailAudioFromUrl(
    imageUrl: String,
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    resDefault: Int = R.color.ColorTransparent,
    contentScale: ContentScale = ContentScale.Fit
) {
    val painter = rememberAsyncImagePainter(resDefault)
    var request by remember {
        mutableStateOf<ImageRequest?>(null)
    }
    val applicationContext = LocalContext.current.applicationContext
    // Rebuilt directly in the composable body, so every recomposition assigns a new request; the
    // application context avoids holding an Activity.
    request = ImageRequest.Builder(applicationContext)
        .data(imageUrl)
        .crossfade(true)
        .placeholder(resDefault)
        .error(resDefault)
        .diskCacheKey(imageUrl)
        .build()
    // clip(shape) is appended after the caller's modifiers, so the rounding applies to the drawn
    // image.
    AsyncImage(
        model = request,
        contentDescription = "",
        modifier = modifier.clip(shape),
        placeholder = painter,
        error = painter,
        onSuccess = {},
        onError = {},
        contentScale = contentScale
    )
}

@Composable
fun LoadImageFromUri(
    uri: Uri?,
    shape: Shape = RectangleShape,
    resDefault: Int = R.color.ColorTransparent,
    contentScale: ContentScale = ContentScale.Fit,
    modifier: Modifier = Modifier
) {
    val painter = rememberAsyncImagePainter(resDefault)
    var request by remember {
        mutableStateOf<ImageRequest?>(null)
    }
    val applicationContext = LocalContext.current.applicationContext
    // When uri is null, both the data and the disk cache key are null.
    request = ImageRequest.Builder(applicationContext)
        .data(uri)
        .crossfade(true)
        .placeholder(resDefault)
        .error(resDefault)
        .diskCacheKey(uri?.path)
        .build()
    AsyncImage(
        model = request,
        contentDescription = "",
        modifier = modifier
            .clip(shape),
        placeholder = painter,
        error = painter,
        onSuccess = {},
        onError = {},
        contentScale = contentScale
    )
}

@Composable
fun LoadThumbnailVideo(
    uri: Uri,
    modifier: Modifier
) {
    val context = LocalContext.current
    // Remembered per context; VideoFrameDecoder lets Coil decode a still frame from a video URI
    // instead of failing on non-image data.
    val imageLoader = remember(context) {
        ImageLoader.Builder(context)
            .components {
                add(VideoFrameDecoder.Factory())
            }
            .crossfade(true)
            .diskCachePolicy(CachePolicy.ENABLED)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .respectCacheHeaders(false)
            .build()
    }
    // uri.path can be null, which leaves the image without a content description.
    Image(
        painter = rememberAsyncImagePainter(model = uri, imageLoader = imageLoader),
        contentDescription = uri.path,
        modifier = modifier,
        contentScale = ContentScale.Fit
    )
}
