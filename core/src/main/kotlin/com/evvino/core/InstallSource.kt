package com.evvino.core

/** Where this install came from. */
object InstallSource {
    /** The Play Store's installer package id. */
    const val PLAY_STORE = "com.android.vending"

    /** installerPackage: PackageManager's installer-package value, null when there isn't one. */
    fun of(installerPackage: String?): String =
        if (installerPackage?.trim() == PLAY_STORE) "store" else "direct"

    /** The `source` value for an Android install. */
    fun androidSource(installerPackage: String?): String =
        if (of(installerPackage) == "store") "google_play" else "direct"

    /** The install package bucket for an Android install. */
    fun androidPackage(installerPackage: String?): String =
        if (of(installerPackage) == "store") "android_google_play" else "android_apk"

    /** Desktop platform to install source ("linux_snap" | "macos_appstore" | "windows_store" | other). */
    fun desktopSource(platform: String): String = when (platform) {
        "linux_snap" -> "snap_store"
        "macos_appstore" -> "mac_app_store"
        "windows_store" -> "microsoft_store"
        else -> "direct"
    }
}
