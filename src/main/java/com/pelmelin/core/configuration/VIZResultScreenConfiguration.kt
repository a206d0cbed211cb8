/*
 * Mutable holder of display options for a VIZ result screen: the data mode starts as ALL and all
 * eight boolean flags start false, so each optional item stays hidden until a caller enables it.
 */
package com.pelmelin.core.configuration

class VIZResultScreenConfiguration {
    /**
     * Java sees getVIZResultDataMode and setVIZResultDataMode here, not the names derived from the
     * camel-case property.
     */
    @get:JvmName("getVIZResultDataMode")
    @set:JvmName("setVIZResultDataMode")
    var vizResultDataMode: VIZResultDataMode = VIZResultDataMode.ALL
    /**
     * Only the getter is renamed, so Java reads shouldShowVIZImage() but still writes through the
     * default setter name, as with every flag below.
     */
    @get:JvmName("shouldShowVIZImage")
    var shouldShowVIZImage: Boolean = false
    @get:JvmName("shouldShowMRZText")
    var shouldShowMRZText: Boolean = false
    @get:JvmName("shouldShowMRZFieldImages")
    var shouldShowMRZFieldImages: Boolean = false
    @get:JvmName("shouldShowMRZImage")
    var shouldShowMRZImage: Boolean = false
    @get:JvmName("shouldShowFaceImage")
    var shouldShowFaceImage: Boolean = false
    @get:JvmName("shouldShowQRCodeImage")
    var shouldShowQRCodeImage: Boolean = false
    @get:JvmName("shouldShowQRCodeResult")
    var shouldShowQRCodeResult: Boolean = false
    @get:JvmName("shouldShowVIZPerformanceResult")
    var shouldShowVIZPerformanceResult: Boolean = false

}
