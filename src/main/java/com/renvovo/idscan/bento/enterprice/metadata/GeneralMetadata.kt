/*
 * Builds the general device and configuration entries sent with a customer journey. The top-level
 * string keys are declared null and filled in through StringDecoder.initFields. GeneralMetadata
 * then gathers OS, device, app, network, NFC and quality-check values into Metadata entries tagged
 * Action.General, but only while its step is the front side.
 */
package com.renvovo.idscan.bento.enterprice.metadata

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import com.renvovo.idscan.bento.enterprice.Metadata
import com.renvovo.idscan.bento.enterprice.journey.Action
import strings.StringDecoder

// The string constants below are filled in by StringDecoder when this file's class is loaded.
private val CHANNEL: String? = null
private val KEY_APP_ID: String? = null
private val KEY_CHANNEL: String? = null
private val KEY_CONNECTIVITY: String? = null
private val KEY_DEVICE_MANUFACTURER: String? = null
private val KEY_DEVICE_MODEL: String? = null
private val KEY_HAS_NFC_HARDWARE: String? = null
private val KEY_MJCS_METADATA_IMPLEMENTATION_TYPE: String? = null
private val KEY_MJCS_VERSION: String? = null
private val KEY_OS_VERSION: String? = null
private val KEY_PLATFORM: String? = null

@JvmField
val METADATA_TYPE_CUSTOMER_JOURNEY: String? = null

@JvmField
val METADATA_TYPE_DOCUMENT_SCANNER: String? = null

private val MJCS_METADATA_CONFIG_BLUR_CHECK_ENABLED: String? = null
private val MJCS_METADATA_CONFIG_BOUNDARY_CHECK_ENABLED: String? = null
private val MJCS_METADATA_CONFIG_GLARE_CHECK_ENABLED: String? = null
private val MJCS_METADATA_CONFIG_LOW_RES_CHECK_ENABLED: String? = null

/**
 * This is top-level, so one value is shared by every GeneralMetadata instance. getMetadata reads
 * it on the front-side step, and reading it before any setImplementationType call throws
 * UninitializedPropertyAccessException.
 */
internal lateinit var MJCS_METADATA_IMPLEMENTATION_TYPE: String

private val PLATFORM: String? = null

@JvmField
val QUALITY_CHECK_DISABLED: String? = null

@JvmField
val QUALITY_CHECK_ENABLED: String? = null

/**
 * The anonymous object's enclosing class is this file's class, which holds the fields above.
 * Top-level initializers run in declaration order, so this call comes after the null assignments
 * and they cannot overwrite what it fills in.
 */
private val stringsLoaded = StringDecoder.initFields(object {}.javaClass.enclosingClass, 138)

class GeneralMetadata(private val context: Context) : JourneyMetadata {

    override var step: Action = Action.FrontSide
    // The version and the four quality-check flags start from decoded defaults, with all four
    // flags sharing the same value; callers may replace any of them before calling getMetadata.
    var mjcsVersion = StringDecoder.decode(23379)
    var blurEnabled = StringDecoder.decode(23380)
    var glareEnabled = StringDecoder.decode(23380)
    var lowResEnabled = StringDecoder.decode(23380)
    var boundaryEnabled = StringDecoder.decode(23380)

    override fun getMetadata(): List<Metadata> {
        // This is a hash set, so the returned list follows hash iteration order rather than the
        // order of the add calls below.
        val list: MutableSet<Metadata> = hashSetOf()

        // Any other step returns an empty list.
        if (step == Action.FrontSide) {
            list.add(getGeneralMetaData(StringDecoder.decode(23384), StringDecoder.decode(23385)))
            list.add(getGeneralMetaData(StringDecoder.decode(23386), StringDecoder.decode(23387)))
            list.add(getGeneralMetaData(StringDecoder.decode(23388), getOSVersion()))
            list.add(getGeneralMetaData(StringDecoder.decode(23389), getDeviceManufacturer()))
            list.add(getGeneralMetaData(StringDecoder.decode(23391), context.packageName))
            list.add(getGeneralMetaData(StringDecoder.decode(23392), getDeviceModel()))
            list.add(getGeneralMetaData(StringDecoder.decode(23393), mjcsVersion))
            list.add(getGeneralMetaData(StringDecoder.decode(23394), getNetworkConnectivity().toString()))
            // The NFC flag is sent as the text 1 or 0.
            list.add(getGeneralMetaData(StringDecoder.decode(23395), isNfcCapable(context).toString()))
            list.add(
                getGeneralMetaData(
                    StringDecoder.decode(23396),
                    MJCS_METADATA_IMPLEMENTATION_TYPE
                )
            )
            list.add(getGeneralMetaData(StringDecoder.decode(23397), blurEnabled))
            list.add(getGeneralMetaData(StringDecoder.decode(23398), glareEnabled))
            list.add(
                getGeneralMetaData(
                    StringDecoder.decode(23399),
                    lowResEnabled
                )
            )
            list.add(
                getGeneralMetaData(
                    StringDecoder.decode(23400),
                    boundaryEnabled
                )
            )
        }

        return list.toList()
    }

    fun setImplementationType(type: String) {
        MJCS_METADATA_IMPLEMENTATION_TYPE = type
    }

    // Returns NONE when the permission check fails, when there is no active network, or when the
    // active network is neither Wi-Fi nor mobile; mobile networks are refined through
    // getNetworkGeneration.
    private fun getNetworkConnectivity(): NetworkType {
        if (!isPhonePermissionGranted()) {
            return NetworkType.NONE
        }
        val connMgr = context.getSystemService(StringDecoder.decode(23381)) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        var info = NetworkType.NONE
        if (networkInfo != null) {
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                info = NetworkType.WIFI
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                info = getNetworkGeneration(context)
            }
        }
        return info
    }


    // Every entry is tagged Action.General whatever the current step, with SIMPLE as the default
    // type.
    private fun getGeneralMetaData(
        name: String,
        value: String,
        type: Metadata.Type = Metadata.Type.SIMPLE
    ): Metadata = Metadata(name, value, Action.General, type)


    // Below API 23, permissions are granted at install time and checkSelfPermission is not
    // available, so the check short-circuits to true.
    private fun isPhonePermissionGranted(): Boolean =
        Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(StringDecoder.decode(23383)) == PackageManager.PERMISSION_GRANTED

}
