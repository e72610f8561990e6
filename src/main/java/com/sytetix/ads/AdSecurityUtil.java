package com.sytetix.ads;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.util.encoders.Base64;

public class AdSecurityUtil {

	/**
	 * 
	 * @param encrypted
	 * @param product_id
	 * @param deviceid
	 * @return String 解密后的字符串
	 * @throws UnsupportedEncodingException
	 */
	public static String decrypt(String encrypted, long product_id,
			String deviceid) throws UnsupportedEncodingException {
		String str = "pub=Storm,device=" + deviceid + ",name=Alpha,key="
				+ product_id;

		byte[] md5 = md5(str);
		byte[] key0 = new byte[8];
		byte[] key1 = new byte[8];
		byte[] pj = getBytes(product_id);

		System.arraycopy(md5, 0, key0, 0, 8);
		System.arraycopy(md5, 8, key1, 0, 8);

		byte[] orig = desDecrypt(key0, desDecrypt(pj, desDecrypt(key1, Base64
				.decode(encrypted))));

		return new String(orig);

	}

	/**
	 * @param encrypted
	 * @param cmd
	 * @return String 解密后的字符串
	 * @throws UnsupportedEncodingException
	 */
	public static String decrypt(String encrypted, String cmd)
			throws UnsupportedEncodingException {
		String str = "pub=Storm,cmd=" + cmd + ",name=Alpha";

		byte[] md5 = md5(str);
		byte[] key0 = new byte[8];
		byte[] key1 = new byte[8];

		System.arraycopy(md5, 0, key0, 0, 8);
		System.arraycopy(md5, 8, key1, 0, 8);

		byte[] orig = desDecrypt(key0, desDecrypt(key1, Base64
				.decode(encrypted)));

		return new String(orig);

	}

	/**
	 * 
	 * 使用给定的cipher和key解密数据.
	 * 
	 * @param cipher
	 *            the cipher for decrypt
	 * @param key
	 *            the key for decrypt
	 * @param data
	 *            the data to decrypt
	 * 
	 * @return the decrypted data.<br>
	 *         If data is null or length is zero, return null.
	 * @throws IllegalArgumentException
	 *             if and only if cipher is null or key is null
	 */
	public static byte[] decrypt(Cipher cipher, Key key, IvParameterSpec param,
			byte[] data) {
		if (cipher == null || key == null) {
			throw new IllegalArgumentException(
					"cipher or key can not be null.");
		} else if (data == null || data.length == 0) {
			return null;
		}

		try {
			cipher.init(Cipher.DECRYPT_MODE, key, param);
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * DES解密
	 * 
	 * @param key
	 * @param param
	 * @param data
	 * @return
	 */

	public static byte[] desDecrypt(Key key, IvParameterSpec param, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			return decrypt(cipher, key, param, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param skey
	 * @param data
	 * @return
	 */
	public static byte[] desDecrypt(byte[] skey, byte[] data) {
		try {

			DESKeySpec spec = new DESKeySpec(skey);
			Key key = SecretKeyFactory.getInstance("DES").generateSecret(spec);

			IvParameterSpec iv = new IvParameterSpec(skey);

			return desDecrypt(key, iv, data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * DES加密
	 * 
	 * @param key
	 * @param param
	 * @param data
	 * @return
	 */

	public static byte[] desEncrypt(Key key, IvParameterSpec param, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			return encrypt(cipher, key, param, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param skey
	 * @param data
	 * @return
	 */
	public static byte[] desEncrypt(byte[] skey, byte[] data) {
		try {

			DESKeySpec spec = new DESKeySpec(skey);
			Key key = SecretKeyFactory.getInstance("DES").generateSecret(spec);

			IvParameterSpec iv = new IvParameterSpec(skey);

			return desEncrypt(key, iv, data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param data
	 * @param product_id
	 * @param deviceid
	 * @return String 加密后的字符串
	 * @throws UnsupportedEncodingException
	 */
	public static String encrypt(String data, long product_id, String deviceid)
			throws UnsupportedEncodingException {
		String str = "pub=Storm,device=" + deviceid + ",name=Alpha,key="
				+ product_id;

		byte[] md5 = md5(str);
		byte[] key0 = new byte[8];
		byte[] key1 = new byte[8];
		byte[] pj = getBytes(product_id);

		System.arraycopy(md5, 0, key0, 0, 8);
		System.arraycopy(md5, 8, key1, 0, 8);

		byte[] enc = Base64.encode(desEncrypt(key1, desEncrypt(pj, desEncrypt(
				key0, data.getBytes("utf-8")))));

		return new String(enc);

	}

	/**
	 * 
	 * @param data
	 * @param cmd
	 * @return String 加密后的字符串
	 * @throws UnsupportedEncodingException
	 */
	public static String encrypt(String data, String cmd)
			throws UnsupportedEncodingException {
		String str = "pub=Storm,cmd=" + cmd + ",name=Alpha";

		byte[] md5 = md5(str);
		byte[] key0 = new byte[8];
		byte[] key1 = new byte[8];

		System.arraycopy(md5, 0, key0, 0, 8);
		System.arraycopy(md5, 8, key1, 0, 8);

		byte[] enc = Base64.encode(desEncrypt(key1, desEncrypt(key0, data
				.getBytes("utf-8"))));

		return new String(enc);

	}

	/**
	 * 使用给定的cipher和key加密数据.
	 * 
	 * @param cipher
	 *            the cipher for encrypt
	 * @param key
	 *            the key for encrypt
	 * @param data
	 *            the data to encrypt
	 * 
	 * @return the encrypted data.<br>
	 *         If data is null , return null.
	 * 
	 * @throws IllegalArgumentException
	 *             if and only if cipher is null or key is null
	 */
	public static byte[] encrypt(Cipher cipher, Key key,
			IvParameterSpec param, byte[] data) {
		if (cipher == null || key == null) {
			throw new IllegalArgumentException(
					"cipher or key can not be null.");
		} else if (data == null) {
			return null;
		}

		try {
			cipher.init(Cipher.ENCRYPT_MODE, key, param);
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	public static final byte[] getBytes(long l) {
		final long mask = 0xFFL;
		byte[] bytes = new byte[8];
		bytes[0] = (byte) (mask & l);
		bytes[1] = (byte) (mask & (l >>> 8));
		bytes[2] = (byte) (mask & (l >>> 16));
		bytes[3] = (byte) (mask & (l >>> 24));
		bytes[4] = (byte) (mask & (l >>> 32));
		bytes[5] = (byte) (mask & (l >>> 40));
		bytes[6] = (byte) (mask & (l >>> 48));
		bytes[7] = (byte) (mask & (l >>> 56));
		return bytes;
	}

	/**
	 * 获得android设备的系统唯一码
	 * @param context
	 * @return
	 */
	public static String getSystemDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 
	 * 对给定字符串计算md5哈希值.
	 * 
	 * @param src
	 *            the src string
	 * 
	 * @return the hash result
	 * 
	 * @see java.security.MessageDigest
	 */
	public static byte[] md5(String src)
			throws UnsupportedEncodingException {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(src.getBytes("utf-8"));
			byte[] hash = md.digest();
			return hash;
		} catch (NoSuchAlgorithmException ingore) {
			ingore.printStackTrace();
			return null;
		}
	}

	/**
	 * 对给定字节数组计算md5哈希值.
	 * 
	 * @param bytes
	 *            the input bytes
	 * 
	 * @return the hash result
	 * 
	 * @see java.security.MessageDigest
	 */
	public static byte[] md5(byte[] bytes) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte[] hash = md.digest();
			return hash;
		} catch (NoSuchAlgorithmException ingore) {
			ingore.printStackTrace();
			return null;
		}
	}
}
