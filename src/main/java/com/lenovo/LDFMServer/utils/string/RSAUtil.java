/*
 * Generates 2048-bit RSA key pairs, turns keys into Base64 text, and decrypts Base64 ciphertext
 * with a private key given as Base64 PKCS#8. A client encrypts with the text from getPublicKey,
 * and decrypt expects the text from getPrivateKey, so both must come from the same generated pair.
 */
package com.lenovo.LDFMServer.utils.string;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA 工具类：密钥对、密钥的 Base64 形式，以及用私钥解密（PKCS#1 v1.5，密文为 Base64）
 */
public class RSAUtil {

    private static final String ALGORITHM = "RSA";

    /**
     * The encrypting side must use the same padding, or doFinal throws BadPaddingException.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * With 2048-bit keys and PKCS#1 v1.5 padding, one block holds at most 245 plaintext bytes (256
     * minus 11).
     */
    private static final int KEY_SIZE = 2048;

    public static KeyPair generateKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
        generator.initialize(KEY_SIZE);
        return generator.generateKeyPair();
    }

    /**
     * 公钥的 Base64 形式（X.509 SubjectPublicKeyInfo，即 PEM 去掉首尾行的内容）
     */
    public static String getPublicKey(PublicKey publicKey) {
        return Base64.getEncoder().encodeToString(publicKey.getEncoded());
    }

    /**
     * 私钥的 Base64 形式（PKCS#8）
     */
    public static String getPrivateKey(PrivateKey privateKey) {
        return Base64.getEncoder().encodeToString(privateKey.getEncoded());
    }

    /**
     * 用私钥解密
     *
     * @param cipherText Base64 的密文
     * @param privateKey Base64 的私钥
     * @return 明文
     */
    public static String decrypt(String cipherText, String privateKey) throws Exception {
        // The key is parsed anew on each call. Malformed Base64 throws IllegalArgumentException,
        // and bytes that are not PKCS#8 throw InvalidKeySpecException.
        PrivateKey key = KeyFactory.getInstance(ALGORITHM)
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Decrypted bytes are read as UTF-8, which matches a client that encodes the text as UTF-8
        // before encrypting.
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

}
