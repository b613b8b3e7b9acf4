package co.garrebex.fluttv.error

class DeviceNotFoundException(message: String? = null) : Exception(message)
