/*
 * Collects static helpers: a hand-written Base64 codec, hex conversion, MD5 digests, string
 * encryption with one DES key built in the static initializer, and permission, telephony and
 * signing-certificate checks. desEncrypt renders cipher bytes with asHexString and desDecrypt
 * reads them back through fromHexString, so the two meet only in that uppercase hex form.
 * checkApkSignature instead pairs md5 with the colon-separated bytesToString format.
 */
package mobi.rentanix.GoogleServicesPlugin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class SecurityUtil {
	
	private static Key sDeskey;
	
	static {
		// Any failure here is swallowed and leaves sDeskey null, and that key is the one every
		// desEncrypt and desDecrypt call uses.
		try {
			SecretKeyFactory keyFactory;
			javax.crypto.spec.DESKeySpec desKeySpec;
			final byte[] keybyte = new byte[] {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};
			desKeySpec = new DESKeySpec(keybyte);
			keyFactory = SecretKeyFactory.getInstance("DES");
			sDeskey = keyFactory.generateSecret(desKeySpec);
		} catch (Exception e) {
		}
	}

    // base64编码
    private final static String base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

    public static String base64Encode(byte[] original) {
        StringBuilder outBuff = new StringBuilder();
        int offset = 0;
        int value = 0;
        int[] byteArray = new int[4];
        // The length is rounded down to a multiple of three, so with 7 input bytes the loop
        // encodes the first 6 and the last byte goes to the padding branch. Empty input returns an
        // empty string.
        int encodeTurnCount = original.length - original.length % 3;
        while (offset < encodeTurnCount) {
            value = 0;
            for (int i = 0; i < 3; i++) {
                value <<= 8;
                // Packs three bytes into 24 bits; the & 0xFF stops a negative byte from
                // sign-extending over the bits already shifted in.
                value |= original[offset + i] & 0xFF;
            }

            for (int i = 0; i < 4; i++) {
                // Sextets come out lowest first, so the loop below emits them in reverse: "Man" is
                // 0x4D616E, which splits into 19, 22, 5 and 46 and gives "TWFu".
                byteArray[i] = value & 0x03F;
                value >>= 6;
            }

            for (int i = 3; i >= 0; i--) {
                char c = base64Alphabet.charAt(byteArray[i]);
                outBuff.append(c);
            }
            offset += 3;
        }

        int remain = original.length % 3;
        // A single leftover byte yields its top six bits, then its low two bits moved up, then two
        // pads: 0x4D gives 19 and 16, so "TQ==".
        if (1 == remain) {
            value = (original[original.length - 1] & 0xFF) >> 2;
            char c = base64Alphabet.charAt(value);
            outBuff.append(c);

            value = original[original.length - 1] & 0x03;
            value <<= 4;
            c = base64Alphabet.charAt(value);
            outBuff.append(c);

            outBuff.append("==");
        } else if (2 == remain) {
            value = (original[original.length - 1 - 1] & 0xFF) >> 2;
            char c = base64Alphabet.charAt(value);
            outBuff.append(c);

            value = original[original.length - 1 - 1] & 0x03;
            value <<= 4;
            value |= (original[original.length - 1] & 0xFF) >> 4;
            c = base64Alphabet.charAt(value);
            outBuff.append(c);

            value = original[original.length - 1] & 0x0F;
            value <<= 2;
            c = base64Alphabet.charAt(value);
            outBuff.append(c);

            outBuff.append('=');
        }

        return outBuff.toString();
    }

    // base64解码
    public static byte[] base64Decode(String original) {
        // Each group of four characters is folded into 24 bits and split back into three bytes, so
        // the buffer holds three quarters of the input length before trimming. A '=' maps to index
        // 64, and its bits land only in the trailing bytes that the trim drops.
        char[] inputArray = original.toCharArray();
        int value = 0;
        int inputArrayLen = inputArray.length;
        int len = inputArrayLen * 3 / 4;
        byte[] buff = new byte[len];
        int byteIndex = 0;
        for (int i = 0; i < inputArrayLen; i += 4) {
            for (int j = 0; j < 4; j++) {
                value <<= 6;
                value |= base64Alphabet.indexOf(inputArray[i + j]);
            }

            for (int j = 2; j >= 0; j--) {
                buff[byteIndex + j] = (byte) (value & 0xFF);
                value >>= 8;
            }
            byteIndex += 3;
        }

        if (inputArray[inputArrayLen - 1] == '=') {
            // "TQ==" decodes to three bytes, and the double pad keeps only the first, 0x4D; a
            // single '=' drops just the last byte.
            if (inputArray[inputArrayLen - 2] == '=') {
                byte[] outBuff = new byte[buff.length - 2];
                for (int i = 0; i < buff.length - 2; i++) {
                    outBuff[i] = buff[i];
                }
                buff = outBuff;
            } else {
                byte[] outBuff = new byte[buff.length - 1];
                for (int i = 0; i < buff.length - 1; i++) {
                    outBuff[i] = buff[i];
                }
                buff = outBuff;
            }
        }
        return buff;
    }
    
    /**
     * byte[] to hex string
     */
    public static String asHexString(byte[] value) {
        StringBuilder buffer = new StringBuilder();
        for (byte b : value) {
            // For a Byte argument %02X prints the unsigned value, so -22 becomes "EA" and each
            // byte takes exactly two uppercase digits.
            buffer.append(String.format("%02X", b));
        }
        return buffer.toString();
    }
    
    /**
     * hex string to byte[]
     */
    public static byte[] fromHexString(String value) {
    	byte[] result;
    	// TextUtils.isEmpty also accepts null, so both null and "" give an empty array.
    	if (TextUtils.isEmpty(value)) {
    		result = new byte[0];
    	} else {
    		if (value.length() % 2 != 0) {
    			throw new IllegalArgumentException("The length of the hex string must be 2x.");
    		}
    		// " EA1BC04CAB8EF675"  
    		result = new byte[value.length() / 2];
    		for (int i = 0; i < result.length; i++) {
    			// Integer.parseInt accepts either case; "EA" parses to 234 and the cast stores it
    			// as -22, which undoes asHexString.
    			result[i] = (byte) Integer.parseInt(value.substring(i * 2, i * 2 + 2), 16);
    		}
    	}
    	return result;
    }
	
	/**
	 * compute digest
	 */
	public static byte[] md5(byte[] data) {
		byte[] digest;
		try {
			final MessageDigest msgDigest = MessageDigest.getInstance("MD5");
			msgDigest.update(data);
			digest = msgDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// A missing algorithm is logged and reported as null rather than thrown.
			digest = null;
		}
		return digest;
	}
	
	/**
	 * compute digest
	 */
	public static byte[] md5(String datas) {
		byte[] digest;
		try {
			// Hashing always goes through UTF-8 bytes, so the digest does not depend on the
			// platform charset.
			byte[] data = datas.getBytes("utf-8");
			digest = md5(data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			digest = null;
		}
		return digest;
	}
	
	/**
	 * compute digest to string
	 */
	public static String md5String(byte[] data) {
		byte[] digest = md5(data);
		return asHexString(digest);
	}
	
	/**
	 * compute digest to string
	 */
	public static String md5String(String datas) {
		byte[] digest = md5(datas);
		return asHexString(digest);
	}

	/**
	 * 检查Permission
	 * @throws SecurityException
	 */
	public static void checkPermissions(Context context, String...permissions) throws SecurityException {
		for (String permission : permissions) {
			// Stops at the first denied permission and names it in the exception message; an empty
			// argument list passes.
			if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
				throw new SecurityException("You must add permission:<uses-permission android:name=\"" + permission
						+ "\" />");
			}
		}
	}
	
	/**
	 * 生成GUID
	 */
	public static String generateGUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
	
	/**
	 * 获取设备IMEI号
	 * 注意:未检查Permission
	 */
	public static String getSystemDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**
	 * 获取设备软件版本号
	 * 注意:未检查Permission
	 */
	public static String getSystemDeviceSoftwareVersion(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceSoftwareVersion();
	}
	
	/**
	 * 加密(原字符串不能为空)
	 */
	public static String desEncrypt(String cleartext) {
	    String encrypted = null;
	    // Null or empty input returns null without touching the cipher, and any exception also
	    // yields null. The bytes come from the platform default charset, which matches the new
	    // String call in desDecrypt.
	    if (!TextUtils.isEmpty(cleartext)) {
    		try {
    			Cipher cipher = Cipher.getInstance("DES");
    			// 用密匙初始化Cipher对象,ENCRYPT_MODE用于将 Cipher 初始化为加密模式的常量
    			cipher.init(Cipher.ENCRYPT_MODE, sDeskey);
    			// 执行加密操作
    			byte[] cipherByte = cipher.doFinal(cleartext.getBytes());
    			encrypted = asHexString(cipherByte);
    		} catch (Exception e) {
    		}
		}
		return encrypted;
	}

	/**
	 * 解密(加密后字符串不能为空)
	 */
	public static String desDecrypt(String encrypted) {
	    String cleartext = null;
	    // Odd-length or non-hex input makes fromHexString throw inside the try, so it ends as null
	    // like any cipher failure.
	    if (!TextUtils.isEmpty(encrypted)) {
    		try {
    			Cipher cipher = Cipher.getInstance("DES");
    			// 用密匙初始化Cipher对象,DECRYPT_MODE用于将 Cipher 初始化为解密模式的常量
    			cipher.init(Cipher.DECRYPT_MODE, sDeskey);
    			// 执行解密操作
    			byte[] clearByte = cipher.doFinal(fromHexString(encrypted));
    			cleartext = new String(clearByte);
    		} catch (Exception e) {
    		}
		}
		return cleartext;
	}
    
    /**
     * 检查APK签名是否与指定摘要相等
     */
    public static boolean checkApkSignature(Context context, String packageName, String digestWithMd5) {
        boolean ret = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Packages with no signature or with more than one are rejected outright.
            if (signatures == null || signatures.length != 1) {
                return false;
            }
            byte[] rawCerBytes = signatures[0].toByteArray();
            byte[] digest = md5(rawCerBytes);
            if (null == digest) {
                return false;
            }
            // The expected value must be in bytesToString form, sixteen colon-separated uppercase
            // pairs. An unknown package or a null expected value ends in the catch and returns
            // false.
            String md5Digest = bytesToString(digest);
            if (digestWithMd5.equals(md5Digest)) {
                ret = true;
            }
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }
	
	/**
     * bytes to string
     */
    public static String bytesToString(byte[] digest) {
        final StringBuilder builder = new StringBuilder(digest.length * 2);
        for (int i = 0; i < digest.length; i++) {
            // A colon precedes every byte except the first, so {0x0A, 0xFF} gives "0A:FF" and an
            // empty array gives "".
            if (builder.length() > 0) {
                builder.append(":");
            }
            builder.append(String.format("%02X", digest[i]));
        }
        return builder.toString();
    }
    
}
