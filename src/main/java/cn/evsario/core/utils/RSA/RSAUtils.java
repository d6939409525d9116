/*
 * Loads the two embedded Base64 keys and encrypts or decrypts byte arrays of any length by
 * splitting them into RSA blocks. Encryption cuts the input into 117-byte pieces and concatenates
 * the 128-byte ciphertexts. Decryption walks the ciphertext in 128-byte steps and concatenates the
 * plaintexts, so the key must have a 1024-bit modulus for the blocks to line up.
 */
package cn.evsario.core.utils.RSA;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 本地存储加密所用的 RSA 密钥对（公钥 X.509、私钥 PKCS#8，Base64 文本）与分块加解密
 */
public class RSAUtils {

    public static final String PUCLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDChOdFGZvAGzkW7EXym6datM2yz78oYgHSqKaKnHaNZ9D8/T+pQE7AuCh7S461sxuNP/I1WzTZSSV/mo1J3fmIWapATisZPZMf0Aay7zybmg76BpF4P4vzgan820tk2MPtC1q5qOfOkuKcVpZJ9p0oonQ/1Z2eIvbiza7yTndrEQIDAQAB";

    public static final String PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgHYQcRFKLLC54MAj8PtJCijXmNvj5a5zqAPjbrtNgSrskaodc8p5Do7D0fBIpE4HUtOpoEtS94/6kJqGQpHII+tlSio+FvFvaOVSss6tl/HEcZwLRutQvfAoAf/t/RPkxqkX1IIy+3XJths570L8imWfnt4yGjhwK/QyS4d0bZUwuEQh1vSVwTQIXOJtXXFgYPZ2eyl9VCNdCm247+Vf16fcLfSrwshFVnxDUs7pBqTOXj/s7NrylmQvX2RY8a6+Is4jWxEvEm5xOpKPs69TmJIh1NRhIo2zbvtsOuF3xSLuTrx5CpT88PRR7h3mPjWPsCJoAdSgamh5pn26hP7KL0G75HhcTIAFtUiVvzTYlnMKVAt7vBl+Jcz9BzHxtcYFBej2zEHRRdBzfvMmly0/TCIKZoZaLFu5hyYGSrfzvit/oNSEh5bDgl4tuZ+8QEdzkX/BpPP8WMBFL+fWdIu7MiZbveXtEsSuhYHut3zd+rRPUAC8n4Iw2D1RRzBrdov2/T1JJe5H9E6EE3B+dOgDa3DQo9+ldRBJPYIpxw4FB/J3oSmUWsqE6hmGygszvmBjLyyXlOtiudS3yRjw2zV9/H7s41B54viUXtgFs5LgiZ9gf/Eyl+YmSuJWEBxAftefN49db3v1WI+0ChuW3tZHACHw4/9LtsE7JnNIfFMaXuRVvVehcWFl2H0X6YWF1tqA3Il4a9BlPHExseDEbCRPPc4VynTEWCuy2xTBiiFYdiXlhnC7jiY037qNTXfYOpZVzj+tonYPmt7Pl5QQTxhd1rf0LX9IwLrKF3+TXQh";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * Modulus size in bytes; PKCS#1 v1.5 padding takes 11 bytes, which leaves 117 plaintext bytes
     * per block.
     */
    private static final int KEY_BYTES = 128;

    public static PublicKey loadPublicKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(key)));
    }

    public static PrivateKey loadPrivateKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(key)));
    }

    /**
     * 任意长度的数据按 117 字节分块加密
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
        // Example: 300 bytes become blocks of 117, 117 and 66 bytes, giving 384 bytes of output.
        return doFinal(Cipher.ENCRYPT_MODE, publicKey, data, KEY_BYTES - 11);
    }

    /**
     * 空数据（未存储的键）抛出异常，调用方取默认值
     */
    public static byte[] decryptData(byte[] data, PrivateKey privateKey) throws Exception {
        if (data.length == 0) {
            throw new IllegalArgumentException("no data");
        }
        // The ciphertext length must be a multiple of 128, or the last, shorter block fails to
        // decrypt.
        return doFinal(Cipher.DECRYPT_MODE, privateKey, data, KEY_BYTES);
    }

    private static byte[] doFinal(int mode, Key key, byte[] data, int block) throws Exception {
        // A new Cipher is made on each call, so concurrent calls never share one.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The same initialized cipher is reused for every block, because doFinal resets it for the
        // next block.
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
