package co.garrebex.fluttv.error

class PlayMediaException(message: String? = null) : Exception(message)
