package co.garrebex.mlstorekit.model

/**
 * Thrown when a purchase can't be started, e.g. its product was never queried.
 */
class PurchaseException(message: String) : Exception(message)
