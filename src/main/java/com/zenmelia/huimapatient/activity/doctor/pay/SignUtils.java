/*
 * Signs content with an RSA private key given as Base64 PKCS8 bytes. It uses SHA1WithRSA over the
 * content's UTF-8 bytes and returns the signature as single-line Base64.
 */
package com.zenmelia.huimapatient.activity.doctor.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：RSA（SHA1WithRSA），私钥为 Base64 的 PKCS8 格式
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 对订单信息签名，返回 Base64 签名串；私钥无效时返回 ""（调用方会直接对结果做 URL 编码）
     */
    public static String sign(String content, String privateKey) {
        try {
            byte[] keyBytes = Base64.decode(privateKey);
            // Empty or malformed key text stops here; pay.Base64.decode returns null for malformed
            // input.
            if (keyBytes == null || keyBytes.length == 0) {
                return "";
            }
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes(DEFAULT_CHARSET));
            byte[] signed = signature.sign();
            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
