/*
 * Shares one header name so every caller spells it identically.
 */
package com.evvino.core

const val INSTALL_HEADER = "x-lbt-install"
