package co.garrebex.fluttv.error

class ChannelOpenException(message: String? = null) : Exception(message)
