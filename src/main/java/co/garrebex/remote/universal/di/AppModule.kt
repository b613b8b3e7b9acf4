/*
 * Declares the app-wide Hilt singletons, built from the application context. ConnectSDK, made with
 * CAST_SERVICE_ID, feeds ConnectSDKService, which is bound as ConnectSDKApi. The repository
 * implementation is bound to its domain interface, and CastService is built on ConnectSDKUseCase.
 * The store kit and SharePreferenceService feed StorekitManager, whose state flow is exposed for
 * injection as StateFlow<StorekitState>. AppInitializer gets StorekitManager plus the
 * SharePreferenceInterface from DataModule, which is a separate SharePreferenceService instance
 * from the one bound here.
 */
package co.garrebex.remote.universal.di

import android.content.Context

import co.garrebex.fluttv.ConnectSDK
import co.garrebex.fluttv.ConnectSDKProvider
import co.garrebex.mlstorekit.MLStoreKit
import co.garrebex.mlstorekit.playstore.MLStoreKitImpl
import co.garrebex.remote.universal.cast.CastApi
import co.garrebex.remote.universal.cast.CastService
import co.garrebex.remote.universal.connectmanager.ConnectSDKApi
import co.garrebex.remote.universal.connectmanager.ConnectSDKService
import co.garrebex.remote.universal.data.global.AppInitializer
import co.garrebex.remote.universal.data.global.StorekitManager
import co.garrebex.remote.universal.data.global.StorekitState
import co.garrebex.remote.universal.data.repository.ConnectSDKRepositoryImp
import co.garrebex.remote.universal.di.service.SharePreferenceInterface
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.util.youtubedll.YoutubeDLHandler

import com.yausername.ffmpeg.FFmpeg
import com.yausername.youtubedl_android.YoutubeDL

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import com.google.firebase.FirebaseApp

import timber.log.Timber

private const val TAG = "AppModule"

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    //SharePreferenceService
    @Provides
    @Singleton
    fun provideSharePreference(@ApplicationContext context: Context): SharePreferenceService {
        // StorekitManager injects this concrete-typed binding, not the SharePreferenceInterface
        // one, so the two do not share an instance.
        return SharePreferenceService(context)
    }

    @Provides
    @Singleton
    fun providePremium(
        storekitManager: StorekitManager,
    ): StateFlow<StorekitState> {
        // The flow comes from the StorekitManager singleton, so every injection site observes the
        // same state object.
        return storekitManager.storekitStateFlow
    }

    /**
     * The !! throws if FirebaseApp.initializeApp returns null, which fails creation of this singleton and everything
     * that injects it.
     */
    @Provides
    @Singleton
    fun providerFirebase(@ApplicationContext context: Context): FirebaseApp {
        return FirebaseApp.initializeApp(context)!!
    }

    //CastApi
    @Provides
    @Singleton
    fun provideCastService(
        @ApplicationContext context: Context,
        connectSDKUseCase: ConnectSDKUseCase,
    ): CastApi {
        // CastService depends on ConnectSDKUseCase, so building it pulls in the repository chain
        // below.
        return CastService(context, connectSDKUseCase)
    }

    //YoutubeDL
    @Provides
    @Singleton
    fun provideYoutubeDL(@ApplicationContext context: Context): YoutubeDL {
        // The provider starts this IO coroutine and returns at once without waiting for it. The
        // instance can be handed out before init has finished. Inside, the steps run in order:
        // YoutubeDL init, an update from the STABLE channel, then FFmpeg init. An exception in any
        // step skips the remaining steps and is only logged.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                YoutubeDL.getInstance().init(context)
                YoutubeDL.updateYoutubeDL(context, YoutubeDL.UpdateChannel.STABLE)
                FFmpeg.getInstance().init(context)
            } catch (e: Exception) {
                // Timber.tag applies only to the next log call on the same thread, so these two
                // calls must stay together and in this order.
                Timber.tag(TAG)
                Timber.e(e)
            }
        }
        // This is the same process-wide instance that the coroutine initialises.
        return YoutubeDL.getInstance()
    }

    //ConnectSDK
    @Provides
    @Singleton
    fun providerConnectSDK(@ApplicationContext context: Context): ConnectSDK {
        // Every cast request made through ConnectSDK uses this one service ID.
        return ConnectSDKProvider.provideConnectSDK(context, CAST_SERVICE_ID)
    }

    //YoutubeDL
    @Provides
    @Singleton
    fun provideYoutubeDLHandle(youtubeDL: YoutubeDL): YoutubeDLHandler {
        return YoutubeDLHandler(youtubeDL)
    }

    //ConnectSDKRepository
    @Provides
    @Singleton
    fun provideConnectSDKRepository(repository: ConnectSDKRepositoryImp): ConnectSDKRepository {
        // This binding hands out the injected implementation itself, typed as the interface.
        return repository
    }

    //ConnectApi
    @Provides
    @Singleton
    fun provideConnectApi(
        connectSDK: ConnectSDK,
        @ApplicationContext context: Context
    ): ConnectSDKApi {
        // It receives the ConnectSDK singleton, so the repository and all its callers share one
        // SDK instance.
        return ConnectSDKService(context, connectSDK)
    }

    @Provides
    @Singleton
    fun provideStoreKit(@ApplicationContext context: Context): MLStoreKit {
        return MLStoreKitImpl(context)
    }

    //StoreKit
    @Provides
    @Singleton
    fun provideStorekitManager(
        @ApplicationContext context: Context,
        localStorage: SharePreferenceService,
        mlStoreKit: MLStoreKit
    ): StorekitManager {
        return StorekitManager(
            context,
            localStorage,
            mlStoreKit
        )
    }

    //AppInitializer
    @Provides
    @Singleton
    fun provideAppInitializer(
        @ApplicationContext context: Context,
        storekitManager: StorekitManager,
        localStorage: SharePreferenceInterface
    ): AppInitializer {
        return AppInitializer(
            context,
            storekitManager,
            localStorage
        )
    }

}
