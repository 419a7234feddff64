/*
 * Version-check response holding the Android and iOS version strings, either of which may be null.
 */
package com.tormenex.smartorder.model

data class VersionModel(
    val androidVer: String?,
    val iosVer: String?
)
