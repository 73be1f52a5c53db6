package org.zalvilix.muzutozvednout.utils.support;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PayloadEncoder {

    private String ivString = "fed5439876543210";
    private String keyString = "KEY_PLACEHOLDER_";

    private IvParameterSpec ivSpec;
    private SecretKeySpec keySpec;
    private Cipher cipher;

    /**
     * Constructor
     */
    public PayloadEncoder () {

        this.ivSpec = new IvParameterSpec(ivString.getBytes());
        this.keySpec = new SecretKeySpec(keyString.getBytes(), "AES");

        try {

            // NoPadding requires input that is a whole number of 16-byte blocks, which padToBlock
            // provides.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            // If the cipher cannot be created it stays null, and encrypt then fails with a wrapped
            // exception.
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Encrypt the input by AES using CBC method
     * @param input input string
     * @return byte[]
     * @throws Exception
     */
    public byte[] encrypt(String input) throws Exception {

        // Null or empty input is refused before encrypting.
        if (input == null || input.length() == 0) {
            throw new Exception("Empty string");
        }

        try {

            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(padToBlock(input).getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }


    /**
     * Fill the input string with spaces so its encoded length is a multiple of the block length
     */
    private static String padToBlock(String input) {

        // Counts bytes, not characters; input already a multiple of 16 still gets a full block of
        // 16 spaces, e.g. 5 bytes gets 11 spaces, 16 bytes gets 16.
        int padLength = 16 - input.getBytes().length % 16;
        // Each space is one byte in the default charsets the length is counted with, so the padded
        // byte length is a multiple of 16.
        for (int i=0; i<padLength; i++) input += " ";
        return input;
    }
}
