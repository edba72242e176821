/*
 * Billing columns, each carrying a lowercase string key.
 */
package com.evvino.core

enum class BillingCol(val key: String) { Annual("annual"), Trial("trial"), Monthly("monthly") }
