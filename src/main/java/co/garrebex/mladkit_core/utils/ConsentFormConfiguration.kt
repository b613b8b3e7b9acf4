/*
 * Holds a single hashed device identifier as an immutable value.
 */
package co.garrebex.mladkit_core.utils

data class ConsentFormConfiguration(
    val deviceHashedId: String
)
