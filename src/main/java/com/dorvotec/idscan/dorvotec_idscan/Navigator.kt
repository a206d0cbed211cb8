/*
 * Chooses which custom screens the journey SDK shows for each step, guided by a
 * NavigatorInjection. The companion converts between Action values and the plugin's action strings
 * in both directions, with Unknown and CJ_ACTION_UNKNOWN as fallbacks. actionBefore returns a
 * configured CustomerJourneyFragmentSample and onUploadStarted a loading fragment; each returns
 * null when no custom screen applies.
 */
package com.dorvotec.idscan.dorvotec_idscan

import com.renvovo.idscan.bento.enterprice.ResponseUpload
import com.renvovo.idscan.bento.enterprice.journey.Action
import com.wellenix.mjcs.customerJourney.CustomerJourneyFragment
import com.wellenix.mjcs.customerJourney.CustomerJourneyLoadingFragment
import com.wellenix.mjcs.customerJourney.CustomerJourneyNavigator
import com.wellenix.mjcs.customerJourney.LivenessLoadingFragment

class Navigator constructor(private val injection: NavigatorInjection):
    CustomerJourneyNavigator {
    companion object {
        /**
         * Maps a plugin action string to its Action; any string matching none of the eight
         * constants yields Action.Unknown.
         */
        fun actionFromString(key: String): Action {
            var action: Action = Action.Unknown
            when (key) {
                IDScanPluginConstants.CJ_ACTION_FRONT -> {
                    action = Action.FrontSide
                }
                IDScanPluginConstants.CJ_ACTION_BACK -> {
                    action = Action.BackSide
                }
                IDScanPluginConstants.CJ_ACTION_SELFIE -> {
                    action = Action.Selfie
                }
                IDScanPluginConstants.CJ_ACTION_LIVENESS -> {
                    action = Action.Liveness
                }
                IDScanPluginConstants.CJ_ACTION_PASSIVE_LIVENESS -> {
                    action = Action.PassiveLiveness
                }
                IDScanPluginConstants.CJ_ACTION_ADDRESS_DOCUMENT -> {
                    action = Action.AddressDocument
                }
                IDScanPluginConstants.CJ_ACTION_NFC -> {
                    action = Action.NfcScan
                }
                IDScanPluginConstants.CJ_ACTION_NONE -> {
                    action = Action.None
                }
                else -> {}
            }
            return action
        }

        /**
         * Inverse of actionFromString for the eight actions listed; Unknown and any other Action
         * give CJ_ACTION_UNKNOWN.
         */
        fun stringFromAction(action: Action): String {
            var actionString = IDScanPluginConstants.CJ_ACTION_UNKNOWN
            if (action == Action.FrontSide) {
                actionString = IDScanPluginConstants.CJ_ACTION_FRONT
            } else if (action == Action.BackSide) {
                actionString = IDScanPluginConstants.CJ_ACTION_BACK
            } else if (action == Action.Selfie) {
                actionString = IDScanPluginConstants.CJ_ACTION_SELFIE
            } else if (action == Action.Liveness) {
                actionString = IDScanPluginConstants.CJ_ACTION_LIVENESS
            } else if (action == Action.PassiveLiveness) {
                actionString = IDScanPluginConstants.CJ_ACTION_PASSIVE_LIVENESS
            } else if (action == Action.AddressDocument) {
                actionString = IDScanPluginConstants.CJ_ACTION_ADDRESS_DOCUMENT
            } else if (action == Action.NfcScan) {
                actionString = IDScanPluginConstants.CJ_ACTION_NFC
            } else if (action == Action.None) {
                actionString = IDScanPluginConstants.CJ_ACTION_NONE
            }
            return actionString
        }
    }

    override fun actionBefore(
        action: Action,
        responseUpload: ResponseUpload?
    ): CustomerJourneyFragment? {
        var fragmentDict: CustomerJourneyFragment? = null
        // A fragment is built only when the injection accepts the action and it is not None, so
        // None never gets a screen even though shouldInject may accept it; otherwise null is
        // returned.
        if (injection.shouldInject(action) && action != Action.None) {
            fragmentDict = fragment(action)
        }
        return fragmentDict
    }

    override fun onUploadStarted(action: Action): CustomerJourneyLoadingFragment? {
        var fragmentDict: CustomerJourneyLoadingFragment? = null
        // Liveness always gets LivenessLoadingFragment regardless of shouldInjectLoading; other
        // actions get the sample loading fragment only when shouldInjectLoading is true, else
        // null.
        if (action == Action.Liveness) {
            fragmentDict = LivenessLoadingFragment()
        } else if (injection.shouldInjectLoading()) {
            fragmentDict = CustomerJourneyLoadingFragmentSample(action)
        }
        return fragmentDict
    }

    // Builds the custom fragment configured for the given action:
    private fun fragment(action: Action): CustomerJourneyFragmentSample {
        // Converts the action to its string, looks up the matching UI configuration entry in the
        // shared data manager, and builds the fragment from that entry; the local action below
        // shadows the parameter.
        val config = IDScanPluginDataManager.shared.uiConfiguration
        val string = stringFromAction(action)
        val action = config.customerJourneyActionForString(string)
        return CustomerJourneyFragmentSample(action)
    }
}
