package co.garrebex.fluttv.error

class ConnectFailedException(message: String? = null) : Exception(message)
