/*
 * Encrypts string values with the public half of a key pair held in the keystore named by
 * Q.a(4137), stores the Base64 result in SharedPreferences, and reads values back by decrypting
 * with the private half. save calls createKeyIfNeeded before encryptString, so the pair exists
 * before its certificate is read; get only decrypts. The key alias is built from the device's
 * secure-settings ID, so every entry on a device shares one pair. Failures are logged and come
 * back as null or as a DCSecureResult carrying the error text rather than being thrown.
 */
package com.dorvotec.dorvotec_dc_secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

import strings.Q;

public class DCKeychainWrapper {
    private static final String TAG = null;
    private static final String KEY_STORE = null;
    private static final String CIPHER_TYPE = null;

    // Runtime initialization of this class's strings
    static {
        Q.a(DCKeychainWrapper.class, 824);
    }

    /**
     * Returns true only when encryption gave a non-empty string and commit, which writes
     * synchronously, reported success; an encryption failure returns false with that error
     * message. Errors in createKeyIfNeeded are only logged, so a missing pair shows up here as an
     * encryptString error.
     */
    public static DCSecureResult<Boolean> save(String key, String value) {
        Context context = GlobalApplication.getAppContext();
        createKeyIfNeeded(context);
        DCSecureResult<String> encryptionResult = encryptString(value, context);
        String encryptedString = encryptionResult.success;
        if (encryptedString != null && !encryptedString.isEmpty()) {
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences(Q.a(4154), 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, encryptedString);
            Boolean savingToKeyStoreResult = editor.commit();
            return new DCSecureResult<>(savingToKeyStoreResult, null);
        } else {
            return new DCSecureResult<>(false, encryptionResult.error);
        }
    }

    /**
     * A missing key passes null to decryptString, whose Base64 decode then throws inside its
     * catch, so the result is null; any keystore or cipher failure also gives null. Without an
     * application context it returns Q.a(4150) instead of null.
     */
    public static String get(String key) {
        Context context = GlobalApplication.getAppContext();
        if (context == null) {
            return Q.a(4150);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(Q.a(4151), 0);
        String value = sharedPreferences.getString(key, null);
        return decryptString(value, GlobalApplication.getAppContext());
    }

    /**
     * Upper-casing with Locale.US keeps the alias independent of the device language, so
     * encryption and decryption reach the same pair. A null settings value throws here, and each
     * caller's catch turns that into a logged failure.
     */
    private static String keyAlias(Context context) {
        String androidId = Settings.Secure.getString(
                context.getContentResolver(), Q.a(4152));
        return androidId.toUpperCase(Locale.US) + Q.a(4153);
    }

    /**
     * Generates a pair only when the alias is absent; replacing an existing pair would leave every
     * stored ciphertext undecryptable.
     */
    private static void createKeyIfNeeded(Context context) {
        String keyStoreType = Q.a(4137);
        try {
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null);
            String alias = keyAlias(context);

            if (!keyStore.containsAlias(alias)) {
                Calendar now = Calendar.getInstance();
                Calendar later = Calendar.getInstance();
                // The certificate is valid from now until ten years later.
                later.add(Calendar.YEAR, 10);

                KeyPairGeneratorSpec keyPairGeneratorSpec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(alias)
                        .setSubject(new X500Principal(Q.a(4138)))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(now.getTime())
                        .setEndDate(later.getTime())
                        .build();

                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                        Q.a(4139), keyStoreType);
                keyPairGenerator.initialize(keyPairGeneratorSpec);
                // The pair is kept in the keystore under the alias, so the returned object is not
                // needed.
                keyPairGenerator.generateKeyPair();
            }
        } catch (Exception e) {
            Log.d(Q.a(4140), Log.getStackTraceString(e));
        }
    }

    /**
     * close() must run before toByteArray because it finishes the cipher and flushes the final
     * output; without it the result would be empty or cut short. The Base64 DEFAULT output may
     * contain line breaks, which decryptString's DEFAULT decode accepts.
     */
    private static DCSecureResult<String> encryptString(String string, Context context) {
        String tag = Q.a(4145);
        try {
            KeyStore keyStore = KeyStore.getInstance(Q.a(4146));
            keyStore.load(null);

            // getCertificate gives null for an unknown alias, and the following call then throws
            // into the catch.
            PublicKey publicKey = keyStore.getCertificate(keyAlias(context)).getPublicKey();

            String log = Q.a(4147);
            // The name aside, this holds only the Base64 public key, used for the debug log.
            String encrypted = Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT);
            Log.d(tag, log + encrypted);

            Cipher input = Cipher.getInstance(Q.a(4148));
            input.init(Cipher.ENCRYPT_MODE, publicKey);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    outputStream, input);
            cipherOutputStream.write(string.getBytes(Q.a(4149)));
            cipherOutputStream.close();

            byte[] vals = outputStream.toByteArray();
            String encodedString = Base64.encodeToString(vals, Base64.DEFAULT);
            return new DCSecureResult<>(encodedString, null);
        } catch (Exception e) {
            Log.d(tag, Log.getStackTraceString(e));
            return new DCSecureResult<>(null, e.getLocalizedMessage());
        }
    }

    /**
     * Reads the cipher stream one byte at a time until read returns -1, then copies the boxed
     * bytes into an array for the String constructor. A missing alias, a wrong key type or bad
     * ciphertext returns null.
     */
    private static String decryptString(String encodedString, Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(Q.a(4141));
            keyStore.load(null);

            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyAlias(context), null);

            Cipher cipher = Cipher.getInstance(Q.a(4142));
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(encodedString, Base64.DEFAULT)), cipher);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte)nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for(int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i).byteValue();
            }

            return new String(bytes, 0, bytes.length, Q.a(4143));
        } catch (Exception e) {
            Log.d(Q.a(4144), Log.getStackTraceString(e));
            return null;
        }
    }

}
