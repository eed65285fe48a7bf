/*
 * RSA helpers over Base64 text. encrypt takes an X.509 public key, decrypt and sign take a PKCS#8
 * private key, and verify checks a SHA1withRSA signature. Long data is split into chunks that each
 * go through their own doFinal, and the joined output is Base64-encoded.
 */
package com.ralrofen.hnblife.util.crypto;

import com.ralrofen.hnblife.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CryptoUtil {

	public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqVZyGSUGt62A0GdYF4tO6bW04Dxby63iqQcX6JLHG7ttMClsqMjoV1DOsuF1ZDexn+S9qzRnWlY6jHx+2fx63ve363MyOAv9s10y6xtMh93KpcanK+X9umFGMIA23Tl/3ChEC7U2mlhXdiX69UGgoaTaxb62YgCAWR1M5FzsefwIDAQAB";

	public static String privateKey = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgZUKsHBLDIZzsXByplH6Hca5nRkJoxPED8DXiWcfBCEfjjGsm/OlHcjOEJ4u50Zgc7JPe6YoIwvdDqOMOLVa1AppBg3Kih71n0TGcfEecdNoBKzuNjJ1YnKmLl1kgqwLcgL2ztNwz+b/BWnM/DXcIsC31DiCLSqVL/gHXEiZKMwG2ZL6V+EVoMZYLSMoTAFAGRNfdUOzxrtUkrSwVbKOrCUEhXCT3/5rYr3/3g9sZ1fN3dbI4ZOdfTWUJp9h6KetAHwd17AKUtl5M54uW/uQLlo+aTgJYhBEO+IBsT9bRmgU+Eywafpc5Ws91Q2Lxb0C8TcuYviGFhRdCxv3rw0MoltWrc7CO97K0s7B0pYUnRAPDTAm1MuYuPM8UUk6UzlFuYzlS8tTzPs6lHYL34SQlZzv1saD1ATG5Ciq34ABLBSID9Xv17qRTDp6BtFLOmBbgcLMRHp68paufMIHz0pjw/MMePvj/2oYvQgGg+AGaTexsaFRZvjRkS9/Nd43SN0EcdZUwl20cTqGgA0L8VSq8DzLGpHQgO2FJF9enRCJ2Lu5/EoGUJwsKpOBgXTFnNG4ygCout00eW1tQLd8cfn7xGWGf5e630z5IdKqjllkvCuiQUTybmVExKgRlZMuN6nkHXbgkyHu2MZfE2H1V0kVGm43ec/bYPH2kQL8FfvGatphPnD/gPGGdGBxMarzCdTFgHZaiaMFE2nWrB/Ze8m2fu0d/+qKYpOx+Xy/YutFzWks57b9j3MueThfbnyaVpIxVgwCHTIB+SURAtwjH0gSr153OLzdWONxmr7";

	private static final String CIPHER = "RSA/ECB/PKCS1Padding";
	private static final String SIGNATURE = "SHA1withRSA";
	/**
	 * 117 is 128 minus the 11 bytes that PKCS#1 v1.5 padding needs. Both sizes match a 1024-bit
	 * key, whose ciphertext blocks are 128 bytes.
	 */
	private static final int ENCRYPT_BLOCK = 117;
	private static final int DECRYPT_BLOCK = 128;

	public static String encrypt(String data, String key, String charset) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, toPublicKey(key));
		// For example, 300 bytes are split into 117, 117 and 66, and each chunk becomes a 128-byte
		// block, giving 384 bytes before Base64.
		return Base64.encode(doBlocks(cipher, data.getBytes(charset), ENCRYPT_BLOCK));
	}

	public static String decrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, toPrivateKey(key));
		// Reads 128-byte blocks, the size encrypt produces with a 1024-bit key. The plaintext is
		// decoded as UTF-8, so a round trip needs encrypt's charset to be UTF-8.
		return new String(doBlocks(cipher, decodeBase64(data), DECRYPT_BLOCK), "UTF-8");
	}

	public static String sign(byte[] data, String key) throws Exception {
		Signature signature = Signature.getInstance(SIGNATURE);
		signature.initSign(toPrivateKey(key));
		signature.update(data);
		// Signs the data as given, with no chunking; verify expects this Base64 signature as its
		// sign argument.
		return Base64.encode(signature.sign());
	}

	public static boolean verify(byte[] data, String key, String sign) throws Exception {
		Signature signature = Signature.getInstance(SIGNATURE);
		signature.initVerify(toPublicKey(key));
		signature.update(data);
		// A signature that does not match returns false; a key that cannot be parsed throws
		// instead.
		return signature.verify(decodeBase64(sign));
	}

	private static byte[] doBlocks(Cipher cipher, byte[] input, int blockSize) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < input.length; offset += blockSize) {
			// Each chunk gets its own doFinal call, since RSA handles one block per operation.
			out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
		}
		return out.toByteArray();
	}

	private static PublicKey toPublicKey(String key) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeBase64(key)));
	}

	private static PrivateKey toPrivateKey(String key) throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decodeBase64(key)));
	}

	private static byte[] decodeBase64(String text) {
		// Whitespace is removed first, so line-wrapped Base64 keys and texts decode.
		return Base64.decode(text.replaceAll("\\s", ""));
	}
}
