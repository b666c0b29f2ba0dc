/*
 * Stand-in for the store's billing service (KT store in-app purchase);
 * not the real one. It really encrypts and decrypts with AES/CBC/PKCS5Padding:
 * a 128-bit key from the first 16 bytes of SHA-256(appId), a 16-byte IV from
 * MD5(iv), UTF-8 text, and Base64 for the cipher text.
 */
package com.kt.olleh.manager.purchase;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private final SecretKeySpec mKey;
	private final IvParameterSpec mIv;

	public AES(String appId, String iv) throws Exception {
		if (appId == null || iv == null) {
			throw new IllegalArgumentException("appId and iv are required");
		}
		byte[] keyHash = MessageDigest.getInstance("SHA-256")
				.digest(appId.getBytes(StandardCharsets.UTF_8));
		mKey = new SecretKeySpec(Arrays.copyOf(keyHash, 16), "AES");
		mIv = new IvParameterSpec(MessageDigest.getInstance("MD5")
				.digest(iv.getBytes(StandardCharsets.UTF_8)));
	}

	public String encrypt(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
		byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encrypted);
	}

	public String decrypt(String encoded) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, mKey, mIv);
		byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encoded));
		return new String(plain, StandardCharsets.UTF_8);
	}
}
