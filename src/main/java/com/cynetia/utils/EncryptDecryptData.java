/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, passing ciphertext around
 * as Base64 text. Both directions derive the key through getKey and use the same IV filled with
 * zero bytes, so text from encrypt with a given password is read back by decrypt with that
 * password. Null or empty input is rejected with NullPointerException, while the caught
 * cryptographic failures are printed and turned into an empty result.
 */
package com.cynetia.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptDecryptData {

    public static String decrypt(String key,String data){
        if((key == null) || (key.length() == 0)){
            throw new NullPointerException("Snap no password entered");
        }
        if((data == null) || (data.length() == 0)){
            throw new NullPointerException("Please give text");
        }

        try {
            SecretKeySpec skeySpec = getKey(key);

            final byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 0x00);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);


            // Base64.decode throws IllegalArgumentException for malformed input, and none of the
            // catch blocks below handle it, so it reaches the caller.
            byte[] encodedText = Base64.decode(data,Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec,ivParameterSpec);

            byte[] cipherText = cipher.doFinal(encodedText);
            // On Android the default charset is UTF-8, matching the encoding used in encrypt.
            return new String(cipherText);

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }  catch (
                NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }


        // Reached only after a caught exception, such as a wrong password usually ending in
        // BadPaddingException. Because empty text is rejected before encryption, "" here can only
        // mean failure.
        return "";
    }


    public static String encrypt(String key,String data){
        if((key == null) || (key.length() == 0)){
            throw new NullPointerException("Snap no password entered");
        }

        if((data == null) || (data.length() == 0)){
            throw new NullPointerException("Snap No text found");
        }

        try {
            SecretKeySpec skeySpec = getKey(key);
            byte[] clearText = data.getBytes(StandardCharsets.UTF_8);
            final byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 0x00);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);


            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

            byte[] encrypted = cipher.doFinal(clearText);
            // Base64.DEFAULT wraps its output with line breaks, so the returned string can contain
            // newlines, which decrypt's DEFAULT decoding accepts.
            return Base64.encodeToString(encrypted,Base64.DEFAULT);


        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }  catch (
                NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return "";
    }

    // Password bytes zero-padded or truncated to a 256-bit AES key
    private static SecretKeySpec getKey(String key){
        final byte[] b = new byte[32];
        Arrays.fill(b, (byte) 0x00);
        byte[] keyStart = key.getBytes(StandardCharsets.UTF_8);
        // Traced: "abc" copies 3 bytes and leaves 29 zero bytes, while a 40-byte password keeps
        // only its first 32. Length counts UTF-8 bytes, not characters.
        System.arraycopy(keyStart, 0, b, 0, keyStart.length < 32 ? keyStart.length : 32);
        return new SecretKeySpec(b, "AES");
    }
}
