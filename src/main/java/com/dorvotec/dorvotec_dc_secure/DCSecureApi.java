/*
 * Flutter method-channel handlers for device activation, message encryption and decryption, an
 * encrypted key-value store and a two-stage hash signature. Each public handler checks only the
 * number of JSON arguments, reads named fields, calls a private worker that returns a success or
 * error JSONObject, and replies through sendResult. Symmetric keys are built by joining values
 * read from DCKeychainWrapper, hashing them and keeping 32 characters, and the IV is also read
 * from that store. The four instance fields are set only by multiDeviceActivateInstance and read
 * only by activateInstance, which it calls next.
 */
package com.dorvotec.dorvotec_dc_secure;

import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import strings.Q;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DCSecureApi {

    private String customerId;
    private String tenantId;
    private String staticVector;
    private String deviceSalt;

    /**
     * Only the argument count is checked; with three entries the reply is a 1006 error naming 4
     * expected and 3 received. A field that is missing by name throws JSONException, which is
     * reported through result.error with code 1009.
     */
    public void multiDeviceActivateInstance(MethodChannel.Result result, JSONObject call){
        int expectedLength = 4;
        int argumentsLength = call.length();
        if(argumentsLength < expectedLength){
            sendResult(result, insufficientInputForAPI(Q.a(7961), expectedLength, argumentsLength));
            return;
        }

        try {
            staticVector = call.getString(Q.a(7962));
            tenantId = call.getString(Q.a(7963));
            customerId = call.getString(Q.a(7964));
            deviceSalt = call.getString(Q.a(7965));
        } catch (JSONException e){
            sendResult(result, e);
            return;
        }

        // Error objects from activateInstance also reach the caller through result.success.
        sendResult(result, activateInstance());
    }

    /**
     * The passcode becomes the extra part that secureMessagingEncryptionKey appends before
     * hashing.
     */
    public void encryptSecureMessage(MethodChannel.Result result, JSONObject call){
        int expectedLength = 2;
        int argumentsLength = call.length();
        if(argumentsLength < expectedLength){
            sendResult(result, insufficientInputForAPI(Q.a(7953), expectedLength, argumentsLength));
            return;
        }

        try {
            String message = call.getString(Q.a(7954));
            String passcode = call.getString(Q.a(7955));
            sendResult(result, encryptSecureMessage(message, passcode));
        } catch (JSONException e) {
            sendResult(result, e);
        }
    }

    public void decryptSecureMessage(MethodChannel.Result result, JSONObject call){
        int expectedLength = 1;
        int argumentsLength = call.length();
        if(argumentsLength < expectedLength){
            sendResult(result, insufficientInputForAPI(Q.a(7951), 1, argumentsLength));
            return;
        }

        try {
            String encodedPayload = call.getString(Q.a(7952));
            sendResult(result, decryptSecureMessage(encodedPayload));
        } catch (JSONException e) {
            sendResult(result, e);
        }
    }

    /**
     * The value is returned under the same name it is read from; a null from the store, which
     * covers both missing and undecryptable entries, gives error 1004.
     */
    public void getDeviceBinding(MethodChannel.Result result){
        String key = Q.a(7956);
        String uuid = getFromKeyStore(key);
        if(uuid == null){
            sendResult(result, errorJSON(1004, Q.a(7957), Q.a(7958)));
            return;
        }

        try {
            JSONObject successJSON = new JSONObject();
            successJSON.put(key, uuid);
            sendResult(result, successJSON);
        } catch (JSONException e){
            sendResult(result, e);
        }
    }

    /**
     * The key must be a JSON string. The value may be a string, object or array; objects and
     * arrays are stored as their JSON text, so a later read returns text rather than structure.
     * Numbers, booleans and JSON null leave nonNullValue null and are rejected with 1002, and a
     * missing key or value also yields 1002. Other exceptions go out through result.error with
     * 1009.
     */
    public void setInSecureStorage(MethodChannel.Result result, JSONObject call){
        String valueErrorMessage = Q.a(7966);
        String valueArgument = Q.a(7967);
        String key = Q.a(7968);
        String keyArgument = Q.a(7969);
        String errorDescription = Q.a(7970);
        int expectedLength = 2;
        int argumentsLength = call.length();
        if(argumentsLength < expectedLength){
            sendResult(result, insufficientInputForAPI(Q.a(7971), 2, argumentsLength));
            return;
        }

        String value = null;

        try {
            try {
                if(call.get(keyArgument) instanceof String){
                    key = call.getString(keyArgument);
                } else {
                    // key still holds Q.a(7968) at this point, so that text is the error message.
                    sendResult(result, errorJSON(1002, key, errorDescription));
                    key = null;
                    return;
                }
            } catch(Exception e) {
                sendResult(result, errorJSON(1002, key, errorDescription));
                key = null;
                return;
            }

            try {
                String nonNullValue = null;
                Object genericValue = call.get(valueArgument);
                if(genericValue instanceof String){
                    // value is a string
                    nonNullValue = call.getString(valueArgument);
                } else if (genericValue instanceof JSONObject){
                    // json object
                    nonNullValue = ((JSONObject) genericValue).toString();
                } else if (genericValue instanceof JSONArray) {
                    // json array
                    nonNullValue = ((JSONArray) genericValue).toString();
                }

                if(nonNullValue == null){
                    sendResult(result, errorJSON(1002, valueErrorMessage, errorDescription));
                    return;
                }

                value = nonNullValue;
            } catch(Exception e) {
                sendResult(result, errorJSON(1002, valueErrorMessage, errorDescription));
                return;
            }

            sendResult(result, saveInfoInSecureStorageWithKey(key, value));
        } catch(Exception e) {
            sendResult(result, e);
        }
    }

    public void getFromSecureStorage(MethodChannel.Result result, JSONObject call){
        int expectedLength = 1;
        int argumentsLength = call.length();
        if(argumentsLength < expectedLength){
            sendResult(result, insufficientInputForAPI(Q.a(7959), 1, argumentsLength));
            return;
        }

        try {
            String key = call.getString(Q.a(7960));
            sendResult(result, getInfoFromSecureStorageForKey(key));
        } catch (Exception e){
            sendResult(result, e);
        }
    }

    /**
     * textToSign must be ciphertext, since generateMessageSignature decrypts it before hashing.
     */
    public void signSecureChannelMessage(MethodChannel.Result result, JSONObject call){
        int expectedLength = 2;
        int argumentsLength = call.length();
        if(argumentsLength < expectedLength){
            sendResult(result, insufficientInputForAPI(Q.a(7972), expectedLength, argumentsLength));
            return;
        }

        try {
            String textToSign = call.getString(Q.a(7973));
            String salt = call.getString(Q.a(7974));
            sendResult(result, generateMessageSignature(textToSign, salt));
        } catch (JSONException e){
            sendResult(result, e);
        }
    }

    /**
     * The static vector is stored first, so it stays saved even if a later step fails. The four
     * inputs are joined and hashed into a 32-character key, which encrypts the upper-cased device
     * ID; the encrypted ID is stored and returned under Q.a(7877). Any exception gives error 1008
     * carrying e.toString().
     */
    private JSONObject activateInstance() {
        String key = Q.a(7877);
        JSONObject successJSON;
        String[] inputs = {staticVector, tenantId, customerId, deviceSalt};

        saveInKeyStore(Q.a(7878),staticVector);

        String separator = Q.a(7879);
        String combined = assembledStringFromArray(inputs, separator);

        try {
            String hashedEncryptionKey = hashEncryptionKey(combined);
            if (hashedEncryptionKey == null) {
                return errorJSON(1000, Q.a(7880), separator);
            }

            // Upper-cased with Locale.US, the same treatment DCKeychainWrapper gives this ID for
            // its key alias.
            String deviceId = Settings.Secure.getString(
                    GlobalApplication.getAppContext().getContentResolver(),
                    Q.a(7881)).toUpperCase(Locale.US);

            // encryptSecureInfo takes its IV from the store under Q.a(7900), not from the
            // staticVector field.
            String encryptedDeviceId = encryptSecureInfo(deviceId, hashedEncryptionKey);

            saveInKeyStore(Q.a(7882), customerId);
            saveInKeyStore(Q.a(7883), tenantId);
            saveInKeyStore(key, encryptedDeviceId);
            saveInKeyStore(Q.a(7884), deviceSalt);

            successJSON = new JSONObject();
            successJSON.put(key, encryptedDeviceId);
        } catch(Exception e) {
            e.printStackTrace();
            String log = Q.a(7885) + e.getLocalizedMessage();
            Log.d(Q.a(7886), log);
            String localized = e.toString();
            return errorJSON(1008, Q.a(7887), localized);
        }

        return successJSON;
    }

    /**
     * If any stored key part is missing the key is null, key.getBytes throws inside
     * encryptSecureInfo, and the reply is error 1000.
     */
    private JSONObject encryptSecureMessage(String message, String authString){
        String encryptionKey = secureMessagingEncryptionKey(authString);

        JSONObject successJSON;

        try {
            String encryptedMessage = encryptSecureInfo(message, encryptionKey);

            successJSON = new JSONObject();
            successJSON.put(Q.a(7902), encryptedMessage);
        } catch(Exception e){
            e.printStackTrace();
            String log = e.getLocalizedMessage();
            Log.d(Q.a(7903), log);

            String localized = e.toString();
            return errorJSON(1000, Q.a(7904), localized);
        }

        return successJSON;
    }

    /**
     * First tries the messaging key without a passcode and the IV stored under Q.a(7891). On any
     * exception it retries with loginEncryptionKey and the IV under Q.a(7894), cut to its first 16
     * characters, so a 20-character value keeps characters 0 to 15. If both attempts fail,
     * decryptedMessage stays null and the reply is 1001 with the text the catch blocks appended to
     * noKillModeFailureLog.
     */
    private JSONObject decryptSecureMessage(String messageToDecrypt){
        String basicKeychainFailureLog = Q.a(7889);
        String noKillModeFailureLog = Q.a(7890);
        JSONObject successJSON = new JSONObject();
        String decryptedMessage = null;

        String key = secureMessagingEncryptionKey(null);
        try {
            String feifNoKillMode = getFromKeyStore(Q.a(7891));
            decryptedMessage = decryptSecureInfo(messageToDecrypt, key, feifNoKillMode);
        } catch(Exception e) {
            e.printStackTrace();
            Log.d(basicKeychainFailureLog, Q.a(7892) + e.getLocalizedMessage());
            noKillModeFailureLog += Q.a(7893) + e.getLocalizedMessage();

            String anotherKey = loginEncryptionKey();
            try {
                String savedFeif = getFromKeyStore(Q.a(7894));
                // A null stored value throws here and is handled by the inner catch.
                if(savedFeif.length() > 16){
                    savedFeif = savedFeif.substring(0, 16);
                }

                decryptedMessage = decryptSecureInfo(messageToDecrypt, anotherKey, savedFeif);
            } catch(Exception err){
                err.printStackTrace();
                Log.d(basicKeychainFailureLog, Q.a(7895) + err.getLocalizedMessage());
                noKillModeFailureLog += Q.a(7896) + e.getLocalizedMessage();
            }
        }

        String errorMessage = Q.a(7897);
        try {
            if(decryptedMessage != null){
                successJSON.put(Q.a(7898), decryptedMessage);
                return successJSON;
            } else {
                return errorJSON(1001, errorMessage, noKillModeFailureLog);
            }
        } catch(JSONException e){
            e.printStackTrace();
            String secondFailureLog = basicKeychainFailureLog;
            Log.d(secondFailureLog, Q.a(7899) + e.getLocalizedMessage());

            return errorJSON(1001, errorMessage, e.toString());
        }
    }

    /**
     * The value is encrypted twice: first with the storage key here, then by
     * DCKeychainWrapper.save with the keystore pair. When commit fails, stored.error is null, and
     * JSONObject.put with a null value removes that name, so the 1002 reply has only its code.
     */
    private JSONObject saveInfoInSecureStorageWithKey(String key, String value){
        String encryptionKey = secureStorageEncryptionKey();
        DCSecureResult<Boolean> stored;
        String encryptedValue;

        try {
            encryptedValue = encryptSecureInfo(value, encryptionKey);
            stored = saveInKeyStore(key, encryptedValue);
            if(!stored.success) {
                return errorJSON(1002, stored.error, stored.error);
            } else {
                JSONObject successJSON = new JSONObject();
                successJSON.put(Q.a(7936), Q.a(7937));
                return successJSON;
            }
        } catch(Exception e){
            e.printStackTrace();
            return errorJSON(1002, e.getLocalizedMessage(), e.toString());
        }
    }

    /**
     * A missing key is a success whose value is JSON null, so callers can tell absent from failed;
     * decryption uses the storage key and the IV under Q.a(7925). Exceptions, including a missing
     * IV or key, give 1003.
     */
    private JSONObject getInfoFromSecureStorageForKey(String key){
        String encryptedValue = getFromKeyStore(key);
        String keyToReturn = Q.a(7924);

        JSONObject successJSON;
        String encryptionKey = null;

        try {
            if(encryptedValue == null){
                successJSON = new JSONObject();
                successJSON.put(keyToReturn, JSONObject.NULL);
                return successJSON;
            }

            encryptionKey = secureStorageEncryptionKey();
            String feif = getFromKeyStore(Q.a(7925));
            String decryptedValue = decryptSecureInfo(encryptedValue, encryptionKey, feif);
            if(decryptedValue == null){
                return errorJSON(1003, Q.a(7926), Q.a(7927));
            } else {
                successJSON = new JSONObject();
                successJSON.put(keyToReturn, decryptedValue);
                return successJSON;
            }

        } catch(Exception e){
            e.printStackTrace();
            return errorJSON(1003, e.getLocalizedMessage(), e.toString());
        }
    }

    /**
     * Decrypts the incoming secret with the messaging key (no passcode), hashes it joined with
     * three stored values, then hashes that result joined with two more stored values and the
     * vector. The final hash is not truncated, unlike keys from hashEncryptionKey. A missing input
     * gives 1007 before hashing, and exceptions give 1007 logged at error level.
     */
    private JSONObject generateMessageSignature(String secret, String vector){
        JSONObject successJSON;
        String feifKey = Q.a(7909);
        try {
            String secretToEncryptInfo = secureMessagingEncryptionKey(null);
            String feif = getFromKeyStore(feifKey);
            String signedMessage = decryptSecureInfo(secret, secretToEncryptInfo, feif);
            String separator = Q.a(7910);
            if(signedMessage == null){
                return errorJSON(1001, Q.a(7911), separator);
            }

            String secretPassword = getFromKeyStore(Q.a(7912));
            String durablePassword = getFromKeyStore(Q.a(7913));
            feif = getFromKeyStore(feifKey);
            if(secretPassword == null || durablePassword == null || feif == null) {
                return errorJSON(1007, Q.a(7920), separator);
            }

            String feikHash = generateSHA256Hash(assembledStringFromArray(new String[]{signedMessage, secretPassword, durablePassword, feif}, separator));
            if(feikHash == null){
                return errorJSON(1007, Q.a(7914), separator);
            }

            String keyPurposeIal3 = getFromKeyStore(Q.a(7915));
            String keyPurposeIal2 = getFromKeyStore(Q.a(7916));
            if(keyPurposeIal3 == null || keyPurposeIal2 == null){
                return errorJSON(1007, Q.a(7919), separator);
            }

            String preignedUrl = generateSHA256Hash(assembledStringFromArray(new String[]{feikHash, keyPurposeIal3, keyPurposeIal2, vector}, separator));
            if(preignedUrl == null){
                return errorJSON(1007, Q.a(7917), separator);
            } else {
                successJSON = new JSONObject();
                successJSON.put(Q.a(7918), preignedUrl);
                return successJSON;
            }
        } catch (Exception e){
            String errorMessage = Q.a(7921);
            String log = errorMessage + e.getLocalizedMessage();
            Log.e(Q.a(7922), log);
            return errorJSON(1007, errorMessage, e.toString());
        }
    }

    /**
     * Shared by encryptSecureInfo and decryptSecureInfo, so both ends always use the same
     * transformation.
     */
    private String AESEncryptionMode(){
        return Q.a(7876);
    }

    /**
     * Exceptions are the only replies sent with result.error, always with code "1009" and the
     * exception as details.
     */
    private void sendResult(MethodChannel.Result result, Exception e){
        String log = Q.a(7947) + e.toString();
        Log.d(Q.a(7948), log);
        result.error(String.valueOf(1009), e.getLocalizedMessage(), e);
    }

    /**
     * Worker error objects also go through here, so the Dart side gets them as successful string
     * replies and must check their code field.
     */
    private void sendResult(MethodChannel.Result result, JSONObject success){
        String log = Q.a(7949);
        Log.d(Q.a(7950), log);
        result.success(success.toString());
    }

    /**
     * The message is built from the API name, expected count and received count, for example 2
     * expected against 1 received; the code is always 1006.
     */
    private JSONObject insufficientInputForAPI(String api, int expectedLength, int actualLength){
        String errorString = Q.a(7928) + api + Q.a(7929) + expectedLength + Q.a(7930) + actualLength + Q.a(7931);
        return errorJSON(1006, errorString, Q.a(7932));
    }

    /**
     * The code is stored as text, so 1002 becomes "1002". If a put fails, the failure is logged
     * and the partly filled object is still returned.
     */
    private JSONObject errorJSON(int code, String error, String description){
        JSONObject errorJSON = new JSONObject();
        try{
            errorJSON.put(Q.a(7905), String.valueOf(code));
            errorJSON.put(Q.a(7906), error);
            errorJSON.put(Q.a(7907), description);
        } catch(JSONException e){
            String log = e.getLocalizedMessage();
            Log.d(Q.a(7908), log);
        }
        return errorJSON;
    }

    private String assembledStringFromArray(String[] array, String separator){
        return TextUtils.join(separator, array);
    }

    /**
     * Keeps the first 32 characters of the Base64 digest; a 32-byte digest gives 44 characters, of
     * which 32 remain. Those ASCII characters become 32 UTF-8 key bytes in SecretKeySpec.
     */
    private String hashEncryptionKey(String stringToHash) throws NoSuchAlgorithmException {
        String hashedEncryptionKey = generateSHA256Hash(stringToHash);

        int keyMaxLength = 32;
        String key;
        if(hashedEncryptionKey.length() > keyMaxLength){
            key = hashedEncryptionKey.substring(0, keyMaxLength);
        } else {
            key = hashedEncryptionKey;
        }

        return key;
    }

    /**
     * NO_WRAP keeps line breaks out of keys and signatures. The input is encoded with the platform
     * default charset, while the cipher methods name UTF-8.
     */
    private String generateSHA256Hash(String stringToHash) throws NoSuchAlgorithmException{
        MessageDigest digest = MessageDigest.getInstance(Q.a(7923));
        digest.update(stringToHash.getBytes());
        byte[] hashedBytes = digest.digest();
        return Base64.encodeToString(hashedBytes, Base64.NO_WRAP);
    }

    /**
     * The IV comes from the store under Q.a(7900) as UTF-8 bytes, and a null value throws.
     * Cipher.init throws if the IV length does not fit the transformation. Output is Base64
     * NO_WRAP, which decryptSecureInfo's DEFAULT decode accepts.
     */
    private String encryptSecureInfo(String message, String key) throws Exception {
        String feif = getFromKeyStore(Q.a(7900));
        System.out.println(feif);

        byte[] msg = message.getBytes(StandardCharsets.UTF_8);
        byte[] ivVal = feif.getBytes(StandardCharsets.UTF_8);
        byte[] keyVal = key.getBytes(StandardCharsets.UTF_8);

        IvParameterSpec ivec = new IvParameterSpec(ivVal);
        SecretKeySpec secretKeySpec  = new SecretKeySpec(keyVal, Q.a(7901));

        Cipher encryptionAES = Cipher.getInstance(AESEncryptionMode());
        encryptionAES.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivec);
        byte[] encrypted = encryptionAES.doFinal(msg);

        String result = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        return result;
    }

    /**
     * Unlike encryptSecureInfo, the IV is passed in, so callers choose which stored value to use.
     * It never returns null: wrong key, IV or padding throws. The plaintext is decoded with the
     * platform default charset.
     */
    private String decryptSecureInfo(String message, String key, String feif) throws Exception {
        byte[] encrypted = Base64.decode(message, Base64.DEFAULT);

        byte[] ivVal = feif.getBytes(StandardCharsets.UTF_8);
        byte[] keyVal = key.getBytes(StandardCharsets.UTF_8);

        IvParameterSpec ivec = new IvParameterSpec(ivVal);
        SecretKeySpec secretKeySpec  = new SecretKeySpec(keyVal, Q.a(7888));

        Cipher encryptionAES = Cipher.getInstance(AESEncryptionMode());
        encryptionAES.init(Cipher.DECRYPT_MODE, secretKeySpec, ivec);
        byte[] decrypted = encryptionAES.doFinal(encrypted);
        
        String result = new String(decrypted);
        return result;
    }

    /**
     * Delegates to DCKeychainWrapper, so each value is encrypted with the keystore pair before it
     * is stored.
     */
    private DCSecureResult<Boolean> saveInKeyStore(String key, String value){
        return DCKeychainWrapper.save(key, value);
    }

    /**
     * Returns null for missing or undecryptable entries, which the callers' null checks rely on.
     */
    private String getFromKeyStore(String key){
        return DCKeychainWrapper.get(key);
    }

    /**
     * Joins three stored values; with a passcode the input also gets a leading separator and the
     * passcode at the end. With separator S, values d, s, u and passcode p, the input is "dSsSu"
     * without a passcode and "SdSsSuSp" with one. Returns null if any part is missing.
     */
    private String secureMessagingEncryptionKey(String bspSec){
        String durablePassword = getFromKeyStore(Q.a(7938));
        String secretPassword = getFromKeyStore(Q.a(7939));
        String uSWadeptHash = getFromKeyStore(Q.a(7940));

        if(durablePassword == null || secretPassword == null || uSWadeptHash == null){
            return null;
        }

        String[] array = new String[]{durablePassword, secretPassword, uSWadeptHash};
        String separator = Q.a(7941);
        String input = assembledStringFromArray(array, separator);
        if(bspSec != null){
            input = separator + input + separator + bspSec;
        }

        try {
            return hashEncryptionKey(input);
        } catch (NoSuchAlgorithmException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Joins the two stored passwords with Q.a(7935) and hashes them; either one missing gives
     * null, and decryptSecureMessage's fallback then fails on that null key.
     */
    private String loginEncryptionKey(){
        String durablePassword = getFromKeyStore(Q.a(7933));
        String secretPassword = getFromKeyStore(Q.a(7934));

        if(durablePassword == null || secretPassword == null){
            return null;
        }

        String input = assembledStringFromArray(new String[]{durablePassword, secretPassword}, Q.a(7935));
        try {
            return hashEncryptionKey(input);
        } catch(NoSuchAlgorithmException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The join order (actionCode, secret, hash, durable) differs from the read order. Changing it
     * changes the key and leaves every stored value unreadable.
     */
    private String secureStorageEncryptionKey(){
        String actionCode = getFromKeyStore(Q.a(7942));
        String durablePassword = getFromKeyStore(Q.a(7943));
        String secretPassword = getFromKeyStore(Q.a(7944));
        String uSWadeptHash = getFromKeyStore(Q.a(7945));
        if(actionCode == null || durablePassword == null || secretPassword == null || uSWadeptHash == null){
            return null;
        }

        String input = assembledStringFromArray(new String[]{actionCode, secretPassword, uSWadeptHash, durablePassword}, Q.a(7946));
        try {
            return hashEncryptionKey(input);
        } catch(NoSuchAlgorithmException e){
            e.printStackTrace();
            return null;
        }
    }

}
