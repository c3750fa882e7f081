package com.ixvivan.nhs.nasp.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Generates UUIDs in either hexadecimal, formatted or unformatted variety
 */
public class UUIDGenerator {

	private boolean secureUUID = false;
	private static final String UUID_FIELDS_SEPARATOR = ":";
	private static final String UUID_HEX_GROUPS_SEPARATOR = "-";
	private static Random random;
	private static SecureRandom secureRandom = new SecureRandom();
	private static String uniqueId;

	// Static initialiser
	static {
		// Seeding from SecureRandom makes the non-secure sequence differ on each JVM start.
		long secureInitializer = UUIDGenerator.secureRandom.nextLong();
		UUIDGenerator.random = new Random(secureInitializer);
		// Create the unique ID (used within the hashing algorithm)
		try {
			// Built once per class load. If the host lookup fails, uniqueId stays null and every
			// digest input starts with "null".
			UUIDGenerator.uniqueId = new StringBuffer().append(InetAddress.getLocalHost().toString()).append(UUIDGenerator.UUID_FIELDS_SEPARATOR).append(
					Thread.currentThread().getName()).append(UUIDGenerator.UUID_FIELDS_SEPARATOR).append(String.valueOf(Runtime.getRuntime().freeMemory()))
					.toString();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Default constructor
	 */
	public UUIDGenerator() {
	}

	/**
	 * Construtor for secure UUID generation
	 * 
	 * @param secure whether to use SecureRandom for the random component
	 */
	public UUIDGenerator(boolean secure) {
		this.secureUUID = secure;
	}

	private StringBuffer generateUUID() {

		MessageDigest digest = null;
		StringBuffer sbUUID = new StringBuffer();
		try {
			// A new digest per call means no MessageDigest state is shared between threads.
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// This should not happen as the algorithm is compulsory
			throw new RuntimeException("Unable to generate UUID as no MD5 algorithm is available : " + e.getMessage());
		}

		StringBuffer sbValueBeforeDigest = new StringBuffer();

		// Use time and random to ensure uniqueness
		long time = System.currentTimeMillis();
		long rand = 0;
		if (this.secureUUID) {
			rand = UUIDGenerator.secureRandom.nextLong();
		} else {
			rand = UUIDGenerator.random.nextLong();
		}

		// The following is the value which will be digested to generate the UUID
		sbValueBeforeDigest.append(UUIDGenerator.uniqueId);
		sbValueBeforeDigest.append(UUIDGenerator.UUID_FIELDS_SEPARATOR).append(Long.toString(time));
		sbValueBeforeDigest.append(UUIDGenerator.UUID_FIELDS_SEPARATOR).append(Long.toString(rand));

		digest.update(sbValueBeforeDigest.toString().getBytes());
		byte[] array = digest.digest();
		for (int j = 0; j < array.length; j++) {
			// Masking undoes sign extension, e.g. byte -1 becomes 255, giving "ff".
			int b = array[j] & 0xFF;
			// Pads to two digits so the result is always 32 hex characters, e.g. 0x0a gives "0a",
			// not "a".
			if (b < 0x10)
				sbUUID.append('0');
			sbUUID.append(Integer.toHexString(b));
		}

		return sbUUID;

	}
	
	/**
	 * Generate an unformatted UUID
	 * 
	 * @return an unformatted UUID
	 */
	public String getUnformattedUUID() {
		return this.generateUUID().toString();
	}

	/**
	 * Generate a formatted UUID
	 * 
	 * @return a formatted UUID
	 */
	public String getFormattedUUID() {
		StringBuffer sbUUID = this.generateUUID();
		StringBuffer sbFormattedUUID = new StringBuffer();
		// Now place the separators in to conform to the UUID format
		for (int i = 0; i < sbUUID.length(); i++) {
			sbFormattedUUID.append(Character.toUpperCase(sbUUID.charAt(i)));
			// After the 8th, 12th, 16th and 20th hex characters, giving the 8-4-4-4-12 grouping;
			// 32 digits become 36 characters.
			if (i == 7 || i == 11 || i == 15 || i == 19) {
				sbFormattedUUID.append(UUIDGenerator.UUID_HEX_GROUPS_SEPARATOR);
			}
		}

		return sbFormattedUUID.toString();
	}
}
