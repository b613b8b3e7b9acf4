package co.garrebex.fluttv.error

class DeviceDisconnectedException(message: String? = null) : Exception(message)
