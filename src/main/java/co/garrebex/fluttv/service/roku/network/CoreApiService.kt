package co.garrebex.fluttv.service.roku.network

/**
 * A REST client set up for one device: baseUrl is the device's own address (for a Roku
 * "http://<ip>:8060"); secondaryBaseUrl is a second address where a service has one.
 */
interface CoreApiService {
    fun configService(baseUrl: String, secondaryBaseUrl: String?)
}
