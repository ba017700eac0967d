/*
 * Three consent states, separating a not-yet-known state from an explicit grant or denial.
 */
package com.syderen.pixel

/** Consent for analytics/pixel. */
enum class ConsentStatus {
    UNKNOWN,
    GRANTED,
    DENIED,
}
