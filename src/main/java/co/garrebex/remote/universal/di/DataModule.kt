/*
 * Provides the singleton ObjectBox store and the SharePreferenceInterface binding. The store is
 * built with transaction and relation debug logging. If the first build throws DbSchemaException,
 * every store file is deleted and the store is built once more, so a schema clash loses all stored
 * data instead of failing startup.
 */
package co.garrebex.remote.universal.di

import android.content.Context

import co.garrebex.remote.universal.data.device.MyObjectBox
import co.garrebex.remote.universal.di.service.SharePreferenceInterface
import co.garrebex.remote.universal.di.service.SharePreferenceService

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import io.objectbox.BoxStore
import io.objectbox.exception.DbSchemaException

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataModule {

    @Provides
    @Singleton
    fun provideBoxStore(@ApplicationContext context: Context): BoxStore {
        // Only DbSchemaException is caught below; any other build error propagates out of the
        // provider.
        var boxStore: BoxStore? = null
        try {
            val builder = MyObjectBox.builder()
            builder.debugTransactions()
            builder.debugRelations()
            boxStore = builder
                .androidContext(context.applicationContext)
                .build()
        } catch (e: DbSchemaException) {
            e.printStackTrace()
        }

        // Schema mismatch: wipe the store directory and build a fresh one
        if (boxStore == null) {
            // Passing null targets the default store directory, which is the one both builders use
            // since neither sets a name or directory.
            BoxStore.deleteAllFiles(context, null)
            val builder = MyObjectBox.builder()
            builder.debugTransactions()
            builder.debugRelations()
            // This second build is unguarded, so a failure here escapes the provider.
            boxStore =
                builder
                    .androidContext(context.applicationContext).build()
        }

        return boxStore
    }

    @Provides
    @Singleton
    fun provideSharePreference(@ApplicationContext context: Context): SharePreferenceInterface {
        // This is a separate instance from AppModule's SharePreferenceService binding, although
        // both are built from the same context.
        return SharePreferenceService(context)
    }

}
