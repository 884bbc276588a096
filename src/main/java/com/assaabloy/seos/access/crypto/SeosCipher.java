/*
 * Contract for MAC calculation, encryption and decryption over byte arrays.
 */
package com.assaabloy.seos.access.crypto;

public interface SeosCipher{

	byte[] calculateMac(byte[] data);

	byte[] encrypt(byte[] data);
	
	byte[] decrypt(byte[] data);

}
