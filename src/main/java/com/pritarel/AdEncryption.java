/*
 * Encrypts strings into URL-safe Base64 and decodes the string constants used across the package.
 * encrypt pads the input, starts its output with a random 16-character prefix, and for each
 * 16-character block XORs the block with a MessageDigest hash of a running key buffer. Each
 * encoded block is fed back into that buffer for the next block. decodeString XORs characters with
 * two fixed values, alternating from the end of the string, and the private helpers serve encrypt.
 */
package com.pritarel;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class AdEncryption {
	private static final String key = "";

	public static String encrypt(String stringToEncrypt) {
		// Character 19 marks the end of the text, then NULs pad the length to a multiple of 16.
		// For example, "hello" becomes 6 characters plus 10 NULs, while a 15-character input needs
		// no padding.
		stringToEncrypt += (char) 19;
		if ((stringToEncrypt.length() % 16) != 0) {
			stringToEncrypt += repeatChar('\0', 16 - stringToEncrypt.length() % 16);
		}
		// the output starts with the random prefix, each block is appended to it
		byte[] encrypted = randomString().getBytes();
		byte[] shaKey = xor(key.getBytes(), encrypted);
		byte doubleShaKey[] = shaKey;
		// Key material fed to the digest is capped at 512 bytes.
		if (shaKey.length > 512) {
			doubleShaKey = new byte[512];
			for (int i = 0; i < 512; i++) {
				doubleShaKey[i] = shaKey[i];
			}
		}

		int length = stringToEncrypt.length();
		for (int offset = 0; offset < length; offset += 16) {
			try {
				// Each block's keystream is the digest of the current key buffer. If MessageDigest
				// throws, digestHex and hexToBytes are tried instead.
				shaKey = MessageDigest.getInstance(AdEncryption.decodeString("")).digest(
						doubleShaKey);
			} catch (Exception e) {
				shaKey = hexToBytes(digestHex(doubleShaKey));
			}
			// The XOR output is as long as the block's bytes, and the digest is reused cyclically
			// if the block is longer.
			byte shaEncoded[] = xor(
					((offset + 16 > length ? stringToEncrypt
							.substring(offset) : stringToEncrypt.substring(offset, offset + 16))
							.getBytes()), shaKey);
			// Each encoded block is appended to all earlier output, so the result is the random
			// prefix followed by the blocks in order.
			byte[] output = new byte[encrypted.length + shaEncoded.length];
			System.arraycopy(encrypted, 0, output, 0, encrypted.length);
			System.arraycopy(shaEncoded, 0, output, encrypted.length, shaEncoded.length);
			// The next buffer puts this encoded block ahead of the previous buffer, capped at 512
			// bytes, so later keystreams depend on earlier ciphertext.
			byte[] msg = new byte[shaEncoded.length + doubleShaKey.length];
			System.arraycopy(shaEncoded, 0, msg, 0, shaEncoded.length);
			System.arraycopy(doubleShaKey, 0, msg, shaEncoded.length, doubleShaKey.length);
			byte[] trimmed = msg;
			if (msg.length > 512) {
				trimmed = new byte[512];
				for (int i = 0; i < 512; i++) {
					trimmed[i] = msg[i];
				}
			}
			doubleShaKey = xor(key.getBytes(), trimmed);
			encrypted = output;
		}
		// URL_SAFE replaces '+' and '/' with '-' and '_', and NO_WRAP keeps the result on one
		// line.
		return Base64.encodeToString(encrypted, Base64.NO_WRAP | Base64.URL_SAFE);
	}
	
	/**
	 * Picks 16 characters with SecureRandom from the first 62 characters of the decoded string.
	 */
	private static String randomString() {
		int length = 16;
        String s = AdEncryption.decodeString(""), finalString = "";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; i++) {
        	int index = random.nextInt(62);
            finalString += s.substring(index, index + 1);
        }
        return finalString;
	}
	
    private static String repeatChar(char c, int times) {
        StringBuilder result = new StringBuilder();
        for(int i = 0; i < times; i++) {
            result.append(c);
        }
        return result.toString();
    }
    
    public static String decodeString(final String stringToDecode) {
    	final int stringSize = stringToDecode.length();
    	final char[] decodedString = new char[stringSize];
    	// Works backwards in pairs: the last, third-to-last and following characters are XORed
    	// with 1, the ones before them with 'm'. For length 3, indexes 2 and 0 use 1 and index 1
    	// uses 'm'. The break ends odd lengths at index 0.
    	for(int i = stringSize - 1; i >= 0; i--) {
    		decodedString[i] = (char) ((stringToDecode.charAt(i)) ^ (1));
    		i--;
    		if(i < 0) {
    			break;
    		}
    		decodedString[i] = (char) ((stringToDecode.charAt(i)) ^ ('m'));
    	}
    	return new String(decodedString);
    }

    // helper function to compute digest as hexadecimal digits
    private static String digestHex(byte[] bytes) {
        // Returns null if the digest or hex conversion throws.
        String out = null;
        try {
            byte[] digest = MessageDigest.getInstance(AdEncryption.decodeString("")).digest(bytes);
            out = toHex(digest);
        } catch (Exception e) {
        }
        return out;
    }
    
    /**
     * The result has lhs's length and rhs repeats cyclically: 5 bytes against a 2-byte rhs use
     * rhs[0], rhs[1], rhs[0], rhs[1], rhs[0].
     */
    private static byte[] xor(byte[] lhs, byte[] rhs) {
        byte[] bytes = new byte[lhs.length];
        for (int i = 0; i < lhs.length; i++) {
            bytes[i] = (byte) (lhs[i] ^ rhs[i % rhs.length]);
        }
        return bytes;
    }

    private static String toHex(byte[] digest) throws Exception {
        StringBuilder hexDigest = new StringBuilder();
        int length = digest.length;
        for (int i = 0; i < length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps two zero-padded ones:
            // 0x0A gives "10a", then "0a".
            hexDigest.append(Integer.toString((digest[i] & 0xFF) + 0x100, 16).substring(1));
        }
        return hexDigest.toString();
    }

    private static byte[] hexToBytes(String hex){
        int i=0;

        byte[] bytes = new byte[1];
        // Integer division runs the loop hex.length()/2 times, so 64 digits give 32 bytes.
        for (i=0;i<Math.ceil(hex.length()/2);i++){

            String pair;
            try{
                pair = hex.substring(i*2,(i*2)+2);
            } catch (Exception e){
                pair = (hex.substring(i*2,(i*2)+1))+AdEncryption.decodeString("");
            }
            byte b = (byte) Integer.parseInt(pair,16);

            // The array starts with one slot. Writing past its end throws, and the catch copies it
            // into an array one longer with the new byte last.
            try{
                bytes[i] = b;
            } catch (Exception e){
                byte newBytes[] = new byte[bytes.length + 1];
                int index=0;
                for (index=0; index<bytes.length;index++){
                    newBytes[index] = bytes[index];
                }
                newBytes[newBytes.length - 1] = b;
                bytes = newBytes;
            }

        }

        // An empty string still returns a single zero byte, because the array starts at length 1.
        return bytes;

    }
}
