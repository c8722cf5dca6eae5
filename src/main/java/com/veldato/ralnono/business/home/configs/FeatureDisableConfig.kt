/*
 * Holds disable criteria for one named feature: ID lists for channels, models, MACs, Android IDs
 * and accounts, plus a minimum SDK version.
 */
package com.veldato.ralnono.business.home.configs

/**
 * Fields default to empty values, but their nullable types still allow null.
 */
data class FeatureDisableConfig(
    val feature: String? = "",
    val disableForChannelIds: List<String>? = emptyList(),
    val disableForModels: List<String>? = emptyList(),
    val disableForMacs: List<String>? = emptyList(),
    val disableForAndroidIds: List<String>? = emptyList(),
    val disableForAccountIds: List<String>? = emptyList(),
    val minSdkVersion: Int = 0
)
