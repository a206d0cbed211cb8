/*
 * Central table of the secure plugin's strings and numbers: error messages with matching error
 * codes, key names, API method names each followed by a parameter count, and result field names.
 * Every field is declared with a null or 0 literal. The static block at the end passes the class
 * to StringDecoder.initFields, and the values callers work with come from that call at class
 * initialization.
 */
package com.dorvotec.dorvotec_dc_secure;

import strings.StringDecoder;

public class DCSecureConstants {

    @SuppressWarnings("SpellCheckingInspection")
    public static final String TAG = null;

    // constants
    public static final String STATIC_VECTOR = null;
    public static final String AES_ALGORITHM = null;
    /**
     * Human-readable error messages; most have a matching error code below, such as
     * ENCRYPTION_ERROR_MESSAGE with ENCRYPTION_ERROR_CODE.
     */
    public static final String ENCRYPTION_ERROR_MESSAGE = null;
    public static final String DEVICE_BINDING_ERROR_MESSAGE = null;
    public static final String DECRYPTION_ERROR_MESSAGE = null;
    public static final String SECURE_STORAGE_SET_ERROR_MESSAGE = null;
    public static final String SECURE_STORAGE_GET_ERROR_MESSAGE = null;
    public static final String KEY_GENERATION_ERROR_MESSAGE = null;
    public static final String SIGN_MESSAGE_ERROR_MESSAGE = null;
    public static final String ACTIVATE_INSTANCE_ERROR_MESSAGE = null;

    /**
     * Numeric error codes. INSUFFICIENT_INPUT, JSON_EXCEPTION and ERROR_EXCEPTION have no message
     * string above, and KEY_GENERATION_ERROR_MESSAGE has no code here.
     */
    public static final int INSUFFICIENT_INPUT_ERROR_CODE = 0;
    public static final int ENCRYPTION_ERROR_CODE = 0;
    public static final int DEVICE_BINDING_ERROR_CODE = 0;
    public static final int JSON_EXCEPTION_ERROR_CODE = 0;
    public static final int DECRYPTION_ERROR_CODE = 0;
    public static final int SECURE_STORAGE_SET_ERROR_CODE = 0;
    public static final int SECURE_STORAGE_GET_ERROR_CODE = 0;
    public static final int SIGN_MESSAGE_ERROR_CODE = 0;
    /**
     * A length value kept among the error codes; it is not itself an error code.
     */
    public static final int ENCRYPTION_KEY_LENGTH = 0;
    public static final int ACTIVATE_INSTANCE_ERROR_CODE = 0;
    public static final int ERROR_EXCEPTION_CODE = 0;
    // keys
    public static final String VALUE = null;
    public static final String IS_SAVED = null;
    public static final String DEVICE_SALT = null;
    public static final String ERROR_MESSAGE = null;
    /**
     * ERROR_MESSAGE, ERROR_CODE and ERROR_DETAIL are key names, unlike the message texts above.
     */
    public static final String ERROR_CODE = null;
    public static final String ERROR_DETAIL = null;
    public static final String DEVICE_BINDING = null;
    public static final String CUSTOMER_ID = null;
    public static final String TENANT_ID = null;
    // api names
    public static final String GetDeviceBinding_API_NAME = null;
    /**
     * API names come in name/count pairs, except GetDeviceBinding_API_NAME, which has no parameter
     * count field.
     */
    public static final String SetInSecureStorage_API_NAME = null;
    public static final int SetInSecureStorage_API_PARAMS_COUNT = 0;
    public static final String GetFromSecureStorage_API_NAME = null;
    public static final int GetFromSecureStorage_API_PARAMS_COUNT = 0;
    public static final String EncryptSecureMessage_API_NAME = null;
    public static final int EncryptSecureMessage_API_PARAMS_COUNT = 0;
    public static final String DecryptSecureMessage_API_NAME = null;
    public static final int DecryptSecureMessage_API_PARAMS_COUNT = 0;
    public static final String SignSecureChannelMessage_API_NAME = null;
    public static final int SignSecureChannelMessage_API_PARAMS_COUNT = 0;
    public static final String MultiDeviceActivateInstance_API_NAME = null;
    /**
     * Spelled Activation, not Activate as in the name constant above, so any reference must use
     * this exact identifier.
     */
    public static final int MultiDeviceActivationInstance_API_PARAMS_COUNT = 0;
    public static final String ENCRYPTED_MESSAGE = null;
    public static final String DECRYPTED_MESSAGE = null;
    public static final String MESSAGE_SIGNATURE = null;
    public static final String SET_IN_STORAGE_UNDEFINED_KEY_TYPE = null;
    public static final String SET_IN_STORAGE_UNDEFINED_VALUE_TYPE = null;

    // field values are filled in at class load from the encoded string table
    static {
        // Runs once, the first time the class is initialized; 265 is passed through as given.
        StringDecoder.initFields(DCSecureConstants.class, 265);
    }
}
