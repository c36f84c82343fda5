/*
 * XORs each byte in place with a key stream driven by the seed. Applying it again with the same
 * seed restores the original bytes.
 */
package com.eldetia.foundation.network.nwi;

// 通信包加解密：以种子生成的密钥流逐字节异或，原地进行。
public class NMCryptor {
	public static void encryptBuffer(byte[] buf, int seed) {
		int key = seed;
		for (int i = 0; i < buf.length; i++) {
			key = key * 1103515245 + 12345;
			buf[i] ^= (byte) (key >>> 16);
		}
	}

	// 异或的逆运算就是它本身。
	public static void decryptBuffer(byte[] buf, int seed) {
		encryptBuffer(buf, seed);
	}
}
