package com.qualenex.onedaycar.biometrics;

import android.app.Application;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.qualenex.onedaycar.R;
import com.qualenex.onedaycar.controllers.MainActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.HashMap;
import java.util.Map;

import integrity.OffsetSource;

/**
 * Biometric key for the web app: an EC key pair in the Android keystore whose private key signs
 * only after the user passes the biometric prompt. The page gets the public key, and later
 * signatures made with the private key.
 */
public class BiometricHelper {
    public static final String KEYSTORE = "AndroidKeyStore";
    public static final String KEY_ALIAS = "onedaycar_biometric";
    public static final String SIGNATURE_ALGORITHM = "SHA256withECDSA";

    /** Error codes given to onFailure besides BiometricPrompt's own BIOMETRIC_ERROR_*. */
    public static final int ERROR_NOT_AVAILABLE = -1;
    public static final int ERROR_KEY = -2;
    public static final int ERROR_NO_DATA = -3;

    public interface AuthenticateCallback {
        Object dispatch(int op, Object... args);

        void onSuccess(Object result);

        void onFailure(int errorCode, String errorMessage);
    }

    private static BiometricHelper instance;

    public final Context context;

    private BiometricHelper(Context context) {
        this.context = context;
    }

    public static void init(Application application) {
        instance = new BiometricHelper(application);
    }

    public static Object staticDispatch(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 31:
                return instance;
        }
        return null;
    }

    /** Whether the device can authenticate the user with biometrics now. */
    public static boolean isAvailable(Context context) {
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        return manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** Gives the public key (Base64 X.509), making the key pair first if there is none. */
    public void requestPublicKey(MainActivity activity, AuthenticateCallback callback) {
        try {
            callback.onSuccess(Base64.encodeToString(publicKey().getEncoded(), Base64.NO_WRAP));
        } catch (Exception e) {
            callback.onFailure(ERROR_KEY, e.toString());
        }
    }

    /**
     * Shows the biometric prompt and, once the user passes it, signs data with the private key. The
     * result is a Map with the data, its Base64 signature and the algorithm.
     */
    public void authenticate(MainActivity activity, final String data, final AuthenticateCallback callback) {
        if (data == null || data.isEmpty()) {
            callback.onFailure(ERROR_NO_DATA, activity.getString(R.string.biometric_no_data));
            return;
        }
        if (!isAvailable(activity)) {
            callback.onFailure(ERROR_NOT_AVAILABLE, activity.getString(R.string.biometric_not_available));
            return;
        }
        final Signature signature;
        try {
            publicKey();
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign((PrivateKey) keyStore.getKey(KEY_ALIAS, null));
        } catch (Exception e) {
            callback.onFailure(ERROR_KEY, e.toString());
            return;
        }
        final String cancel = activity.getString(android.R.string.cancel);
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getString(R.string.biometric_title))
                .setNegativeButton(cancel, activity.getMainExecutor(),
                        (dialog, which) -> callback.onFailure(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, cancel))
                .build();
        prompt.authenticate(new BiometricPrompt.CryptoObject(signature), new CancellationSignal(), activity.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        try {
                            signature.update(data.getBytes(StandardCharsets.UTF_8));
                            Map<String, Object> signed = new HashMap<>();
                            signed.put("data", data);
                            signed.put("signature", Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
                            signed.put("algorithm", SIGNATURE_ALGORITHM);
                            callback.onSuccess(signed);
                        } catch (Exception e) {
                            callback.onFailure(ERROR_KEY, e.toString());
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        callback.onFailure(errorCode, errString == null ? null : errString.toString());
                    }
                });
    }

    private PublicKey publicKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        keyStore.load(null);
        Certificate certificate = keyStore.getCertificate(KEY_ALIAS);
        if (certificate != null) {
            return certificate.getPublicKey();
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEYSTORE);
        generator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setUserAuthenticationRequired(true)
                .build());
        return generator.generateKeyPair().getPublic();
    }
}
