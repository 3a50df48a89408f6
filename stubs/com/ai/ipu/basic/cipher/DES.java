package com.ai.ipu.basic.cipher;

import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.basic.util.IpuUtility;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 替身（stand-in）：ipu-basic 的 DES，只含本项目调用的成员。
 * DES/ECB/PKCS5Padding，密钥取密钥串的UTF-8字节，密文为Base64
 */
public class DES {

    /**
     * 解密，密文为空时返回null
     */
    public static String decryptString(String encrypted, String key) {
        if (StringUtil.isEmpty(encrypted)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            IpuUtility.error(e);
            return null;
        }
    }
}
