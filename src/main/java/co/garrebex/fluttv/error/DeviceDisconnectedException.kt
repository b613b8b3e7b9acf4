package co.garrebex.fluttv.error

class DeviceDisconnectedException(message: String? = "device disconnected") : Exception(message)
