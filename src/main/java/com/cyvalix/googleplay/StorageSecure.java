/*
 * Wraps a byte array in a checksummed AES envelope. encodeData puts the 16-byte MD5 of the plain
 * data in front of its ciphertext. decodeData splits that digest off, decrypts the rest and
 * returns the plain bytes only when their MD5 matches the stored one. Both directions go through
 * encryptDecrypt, which asks the native getKey for the key on every call.
 */
package com.cyvalix.googleplay;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class StorageSecure {

	private static enum EncryptMode {
		ENCRYPT, DECRYPT
	};
	
	/**
	 * Returns null for null input and whenever one of the caught cipher exceptions occurs; the
	 * bare "AES" transformation takes the provider's default mode and padding.
	 */
	private static byte[] encryptDecrypt(byte[] bytes, EncryptMode mode) {
		if (bytes != null) {
			final byte[] keyBytes = getKey();
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
			int opmode = mode == EncryptMode.ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			try {
				Cipher cipher = Cipher.getInstance("AES");
				cipher.init(opmode, skeySpec);
				return cipher.doFinal(bytes);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static byte[] decodeData(byte[] dataBytes) {
		// More than 16 bytes are needed so at least one ciphertext byte follows the digest; for
		// example, 48 input bytes split into 16 digest bytes and 32 ciphertext bytes.
		if (dataBytes != null && dataBytes.length > 16) {
			// Example data structure:
			//-------------------------
			// | md5: 16 bytes
			// | dataEncode, for example: "Sausage Man, Hello" : ? bytes
			//-------------------------
			final byte[] saveMD5 = new byte[16];
			final byte[] encodeData = new byte[dataBytes.length - saveMD5.length];
			System.arraycopy(dataBytes, 0, saveMD5, 0, saveMD5.length);
			System.arraycopy(dataBytes, saveMD5.length, encodeData, 0, dataBytes.length - saveMD5.length);
			final byte[] decrypted = encryptDecrypt(encodeData, EncryptMode.DECRYPT);
			if (decrypted == null) {
				return null;
			}
			final byte[] decryptedMD5 = md5(decrypted);

			// On a mismatch the method falls through to return null, so callers get the same null
			// for a wrong checksum as for a failed decryption.
			if (Arrays.equals(saveMD5, decryptedMD5)) {
				return decrypted;
			}
		}
		return null;
	}

	public static byte[] encodeData(byte[] dataBytes) {
		byte[] data = null;
		// Null or empty input returns null without touching the cipher.
		if (dataBytes != null && dataBytes.length > 0) {
			final byte[] md5 = md5(dataBytes);
			final byte[] encode = encryptDecrypt(dataBytes, EncryptMode.ENCRYPT);
			// The output is always 16 digest bytes followed by the ciphertext, the layout
			// decodeData expects.
			data = new byte[md5.length + encode.length];
			System.arraycopy(md5, 0, data, 0, md5.length);
			System.arraycopy(encode, 0, data, md5.length, encode.length);
		}
		return data;
	}

	public static byte[] md5(byte[] data){
		byte[] result = new byte[16];
		try {
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(data);
			byte[] messageDigest = md5.digest();
			if(messageDigest != null){
				// Copies at most 16 bytes; if MD5 is unavailable, the zero-filled array is
				// returned as it is.
				System.arraycopy(messageDigest, 0, result, 0, Math.min(result.length, messageDigest.length));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The key bytes come from native code; a length AES does not accept makes init throw
	 * InvalidKeyException, which encryptDecrypt catches.
	 */
	public static native byte[] getKey();
	
}
