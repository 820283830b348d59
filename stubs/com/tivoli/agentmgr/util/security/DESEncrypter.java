/*
 * Stand-in for the agent manager's security library, which can't be had. The TPC configuration
 * keeps the DB2 password as the Base64 text of its password-based DES encryption
 * (PBEWithMD5AndDES); the key, salt and iteration count here are this stand-in's own.
 */
package com.tivoli.agentmgr.util.security;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class DESEncrypter
{
    private static final String ALGORITHM = "PBEWithMD5AndDES";
    private static final char[] KEY = "stand-in DB2 password key".toCharArray();
    private static final byte[] SALT = { 0x3a, 0x51, (byte) 0xc4, 0x07, (byte) 0x9e, 0x12, 0x6b, (byte) 0xd8 };
    private static final int ITERATIONS = 19;

    /** Returns the plain text of the Base64 text of a DES-encrypted password. */
    public static String decrypt(String encrypted) throws InvalidKeyException,
            InvalidKeySpecException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            IOException
    {
        byte[] cipherText;
        try
        {
            cipherText = Base64.getDecoder().decode(encrypted);
        }
        catch (IllegalArgumentException e)
        {
            throw new IOException("Not Base64 text", e);
        }
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(KEY)),
                new PBEParameterSpec(SALT, ITERATIONS));
        return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
    }
}
