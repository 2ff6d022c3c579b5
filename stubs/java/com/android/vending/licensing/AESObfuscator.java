// Stand-in for the old Android licensing library's AESObfuscator: AES-encrypts values bound to a key.
package com.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESObfuscator
{
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final byte[] IV = {
		12, 87, -3, 44, 101, -120, 9, 63, -71, 25, 118, -40, 5, -99, 77, 31 };
	private static final String SEPARATOR = "\u0000";
	private static final int DIGEST_LENGTH = 32;

	private final SecretKey secret;

	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
		try
		{
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			char[] password = (applicationId + deviceId).toCharArray();
			byte[] derived = factory.generateSecret(new PBEKeySpec(password, salt, 1024, 256)).getEncoded();
			secret = new SecretKeySpec(derived, "AES");
		}
		catch (GeneralSecurityException e)
		{
			throw new RuntimeException("Cannot set up AESObfuscator", e);
		}
	}

	public String obfuscate(String original, String key)
	{
		if (original == null)
			return null;
		try
		{
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(IV));
			// Plaintext is SHA-256(key \0 original) followed by key \0 original, so tampering is detected.
			byte[] text = (key + SEPARATOR + original).getBytes(StandardCharsets.UTF_8);
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text);
			byte[] plain = Arrays.copyOf(digest, DIGEST_LENGTH + text.length);
			System.arraycopy(text, 0, plain, DIGEST_LENGTH, text.length);
			return Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
		}
		catch (GeneralSecurityException e)
		{
			throw new RuntimeException("Cannot obfuscate", e);
		}
	}

	/** Returns the original text, or null if it was tampered with or obfuscated under another key. */
	public String unobfuscate(String obfuscated, String key)
	{
		if (obfuscated == null)
			return null;
		try
		{
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(IV));
			byte[] plain = cipher.doFinal(Base64.decode(obfuscated, Base64.DEFAULT));
			if (plain.length < DIGEST_LENGTH)
				return null;
			byte[] text = Arrays.copyOfRange(plain, DIGEST_LENGTH, plain.length);
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text);
			if (!MessageDigest.isEqual(digest, Arrays.copyOf(plain, DIGEST_LENGTH)))
				return null;
			String decoded = new String(text, StandardCharsets.UTF_8);
			String prefix = key + SEPARATOR;
			if (!decoded.startsWith(prefix))
				return null;
			return decoded.substring(prefix.length());
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			return null;
		}
	}
}
