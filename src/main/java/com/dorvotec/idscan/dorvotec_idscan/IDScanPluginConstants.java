/*
 * Holds the string keys, default values, resource names, JSON field names and request codes the
 * plugin uses, as public static fields. Apart from ERROR_EXCEPTION_CODE, none has an initializer;
 * the static block fills them by handing the class to StringDecoder.decodeFields when the class is
 * first initialized. Because the fields are not final, any code can reassign them, and every
 * reader then sees the new value through the same static field.
 */
package com.dorvotec.idscan.dorvotec_idscan;

import strings.StringDecoder;

public class IDScanPluginConstants {
    /**
     * Being a final int set from a constant, this value is inlined where it is used, so reading it
     * alone doesn't run the static block; errorJSON still runs it by reading errorCode beside it.
     */
    public static final int ERROR_EXCEPTION_CODE = 0;

    public static String utility;

    public static String customerJourneyToken;

    public static String customerJourneyUrlPrefix;

    public static String customerJourney_API;

    public static String documentScan_API;

    public static String customerJourneyAdditionalData;

    public static String scannedDocumentString;
    public static String customerJourneyProcessedDocuments;


    /**
     * Keys of the color entries in the UI config; the IDScanPluginCJUIConfiguration constructor
     * pairs each with its CJ_UI_DEFAULT_ color below and trims the result.
     */
    public static String CUSTOMER_JOURNEY_UI_TITLE_TEXT_COLOR;
    public static String CUSTOMER_JOURNEY_UI_SUBTITLE_TEXT_COLOR;
    public static String CUSTOMER_JOURNEY_UI_DESC_TEXT_COLOR;
    public static String CUSTOMER_JOURNEY_UI_BUTTON_TEXT_COLOR;
    public static String CUSTOMER_JOURNEY_UI_BUTTON_BG_COLOR;
    public static String CUSTOMER_JOURNEY_UI_BUTTON_BORDER_COLOR;


    /**
     * Keys of the text-size entries, paired with the CJ_UI_DEFAULT_ sizes and kept untrimmed.
     */
    public static String CUSTOMER_JOURNEY_UI_TITLE_TEXT_SIZE;
    public static String CUSTOMER_JOURNEY_UI_SUBTITLE_TEXT_SIZE;
    public static String CUSTOMER_JOURNEY_UI_DESC_TEXT_SIZE;
    public static String CUSTOMER_JOURNEY_UI_BUTTON_TEXT_SIZE;

    public static String CUSTOMER_JOURNEY_UI_BUTTON_TEXT;

    /**
     * Key of the actions array, the one UI config entry that must be present, since getJSONArray
     * throws without it.
     */
    public static String CUSTOMER_JOURNEY_UI_ACTIONS;
    public static String CUSTOMER_JOURNEY_UI_ACTION_NAME;
    public static String CUSTOMER_JOURNEY_UI_ACTION_TITLE;
    public static String CUSTOMER_JOURNEY_UI_ACTION_SUBTITLE;
    public static String CUSTOMER_JOURNEY_UI_ACTION_DESCRIPTION;
    public static String CUSTOMER_JOURNEY_UI_ACTION_IMAGE;

    /**
     * Keys of the uploading-screen text, color and size, each with a matching default below.
     */
    public static String CUSTOMER_JOURNEY_UI_UPLOADING_TEXT;
    public static String CUSTOMER_JOURNEY_UI_UPLOADING_TEXT_COLOR;
    public static String CUSTOMER_JOURNEY_UI_UPLOADING_TEXT_SIZE;

    /**
     * Key of the base64 exit-button image; unlike the other UI keys read by the configuration, it
     * has no default.
     */
    public static String CUSTOMER_JOURNEY_UI_EXIT_BUTTON_IMAGE;

    public static String CJ_UI_DEFAULT_TITLE;
    public static String CJ_UI_DEFAULT_SUBTITLE;
    public static String CJ_UI_DEFAULT_DESC;
    public static String CJ_UI_DEFAULT_BUTTON_TEXT;
    public static String CJ_UI_DEFAULT_INITIALIZING_TEXT;

    public static String CJ_UI_DEFAULT_UPLOADING_TEXT;

    /**
     * Used when a color key is absent; the constructor trims them the same way as config values.
     */
    public static String CJ_UI_DEFAULT_TITLE_TEXT_COLOR;
    public static String CJ_UI_DEFAULT_SUBTITLE_TEXT_COLOR;
    public static String CJ_UI_DEFAULT_DESC_TEXT_COLOR;
    public static String CJ_UI_DEFAULT_BUTTON_TEXT_COLOR;
    public static String CJ_UI_DEFAULT_BUTTON_BG_COLOR;
    public static String CJ_UI_DEFAULT_BUTTON_BORDER_COLOR;
    public static String CJ_UI_DEFAULT_UPLOADING_TEXT_COLOR;

    /**
     * Used when a size key is absent, stored as strings like the config values.
     */
    public static String CJ_UI_DEFAULT_TITLE_TEXT_SIZE;
    public static String CJ_UI_DEFAULT_SUBTITLE_TEXT_SIZE;
    public static String CJ_UI_DEFAULT_DESC_TEXT_SIZE;
    public static String CJ_UI_DEFAULT_BUTTON_TEXT_SIZE;
    public static String CJ_UI_DEFAULT_UPLOADING_TEXT_SIZE;

    public static String CJ_ACTION_FRONT;
    public static String CJ_ACTION_BACK;
    public static String CJ_ACTION_SELFIE;
    public static String CJ_ACTION_LIVENESS;
    public static String CJ_ACTION_PASSIVE_LIVENESS;
    public static String CJ_ACTION_NFC;
    public static String CJ_ACTION_ADDRESS_DOCUMENT;
    public static String CJ_ACTION_NONE;
    public static String CJ_ACTION_UNKNOWN;

    public static String customerJourneyID;
    public static String customerJourneyHighLevelResult;
    public static String customerJourneyHighLevelResultDetails;
    public static String customerJourneyReferenceNumber;
    public static String customerJourneyUIConfiguration;
    public static String customerJourneyInitiatedDateTime;
    public static String startLivenessDetection_API;
    public static String customerJourneyIdScanProfileID;
    public static String activity_customer_journey;
    /**
     * Resource type passed with activity_liveness_plugin to getIdentifier when the liveness
     * activity resolves its layout by name.
     */
    public static String layout;
    public static String fragment_customer_journey;
    public static String fragment_customer_journey_loading;

    public static String activity_scanner_plugin;
    public static String scannerType;


    public static String activity_liveness_plugin;
    public static String noOfActions;
    public static String noOfFaceImages;
    public static String minTimeoutTime;
    public static String maxFailures;

    /**
     * Field names of each entry in the liveness result's per-action array, filled by sendResult
     * with the action name, its result event name and a base64 image.
     */
    public static String livenessAction;
    public static String livenessActionResult;
    public static String livenessActionImage;
    /**
     * Top-level keys of the liveness result: finalResult holds the aggregate result's enum name,
     * performedActions the array of per-action entries.
     */
    public static String performedActions;
    public static String finalResult;

    public static int customerJourneyRequestCode;
    public static int documentScanRequestCode;
    public static int livenessScanRequestCode;

    /**
     * Keys of the error object built by IDScanPluginDataManager.errorJSON, holding
     * ERROR_EXCEPTION_CODE and the message.
     */
    public static String errorCode;
    public static String errorMessage;
    public static String nullResult;
    public static String selfie;
    public static String actionTimeout;
    public static String document;
    public static String invalidInput;
    public static String error;
    public static String customerJourneyStart;

    static {
        // The static fields above are filled in by the string decoder
        StringDecoder.decodeFields(IDScanPluginConstants.class, 225);
    }
}
