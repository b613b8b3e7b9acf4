package co.garrebex.fluttv.error

class ChannelListException(message: String? = null) : Exception(message)
