/*
 * Supplies the AudioLocalViewModelV2 key string as a Provider by delegating to KeyModule.provide
 * and rejecting a null result through Preconditions. create() hands out one shared instance kept
 * in the nested holder class.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio;

import dagger.internal.Preconditions;

import dagger.internal.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava",
        "cast"
})
public final class AudioLocalViewModelV2_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
    @Override
    public String get() {
        return provide();
    }

    public static AudioLocalViewModelV2_HiltModules_KeyModule_ProvideFactory create() {
        return AudioLocalViewModelV2_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
    }

    public static String provide() {
        String key = AudioLocalViewModelV2_HiltModules.KeyModule.provide();
        Preconditions.checkNotNullFromProvides(key);
        return key;
    }

    public static final class InstanceHolder {
        /**
         * Because the instance lives in a nested class, it is built only when create() first
         * touches InstanceHolder, and later calls reuse it.
         */
        private static final AudioLocalViewModelV2_HiltModules_KeyModule_ProvideFactory INSTANCE = new AudioLocalViewModelV2_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }
    }
}
