package co.garrebex.fluttv

import android.content.Context
import co.garrebex.fluttv.community.ConnectSdkImp

object ConnectSDKProvider {
    /**
     * castServiceID is the Google Cast receiver app ID; a blank one leaves Connect SDK's default.
     */
    fun provideConnectSDK(context: Context, castServiceID: String?): ConnectSDK =
        ConnectSdkImp(context, castServiceID)
}
