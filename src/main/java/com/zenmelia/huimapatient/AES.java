/*
 * Encrypts and decrypts strings with AES using the CIPHER_ALGORITHM transformation, carrying
 * ciphertext as Base64 text. Each encrypt or decrypt call rebuilds the key from raw bytes returned
 * by the native library that the static block loads. The fetched bytes stay in keyValue, where the
 * getter can read them.
 */
package com.zenmelia.huimapatient;

import android.util.Log;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * The key algorithm given to SecretKeySpec; setALGO changes it for later calls, while the
     * cipher transformation stays fixed by CIPHER_ALGORITHM.
     */
    private String ALGO = "AES";
    private byte[] keyValue ;
    private JNIDeclaration declaration_native;

    /**
     * AES  没有向量
     */
    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";


    static {
        //加载本地库
        try {
            // A load failure is only logged, so it shows up later as an UnsatisfiedLinkError when
            // generateKey calls the native getKeyValue.
            System.loadLibrary("JniAES");
        } catch (Throwable e) {
            Log.d("AES", "加载库异常 ：" + e.toString());
        }
    }

    public String encrypt(String Data) throws Exception {
        Key key = generateKey();
        Cipher c = Cipher.getInstance(CIPHER_ALGORITHM);
        c.init(Cipher.ENCRYPT_MODE, key);
        // getBytes here and new String in decrypt both use the platform default charset, so text
        // round-trips when both run on the same platform.
        byte[] encVal = c.doFinal(Data.getBytes());
        String encryptedValue = null;
        encryptedValue = Base64Encoder.encode(encVal);
        return encryptedValue;
    }

    public String decrypt(String encryptedData) throws Exception {
        Key key = generateKey();
        String decryptedValue = null;
        Cipher c = Cipher.getInstance(CIPHER_ALGORITHM);
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decordedValue = Base64Decoder.decodeToBytes(encryptedData);
        byte[] decValue = c.doFinal(decordedValue);
        decryptedValue = new String(decValue);
        return decryptedValue;
    }

    private Key generateKey() throws Exception {
        //从本地库获取key
        declaration_native = new JNIDeclaration();
        // Runs on every call and overwrites keyValue, so bytes stored through setKeyValue are
        // replaced before they are used.
        keyValue = declaration_native.getKeyValue();
        Key key = new SecretKeySpec(keyValue, ALGO);
        return key;
    }


    public String getALGO() {
        return ALGO;
    }

    public void setALGO(String ALGO) {
        this.ALGO = ALGO;
    }

    public byte[] getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(byte[] keyValue) {
        this.keyValue = keyValue;
    }
}
