/*
 * Checks AppUtil's digests against the JDK alone. md5 must give lowercase hex. toAES must give
 * text that the local decrypt helper, built only on Cipher, MessageDigest and Base64, turns back
 * into the input.
 */
package cn.ixnovio.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

	@Test
	public void md5IsLowercaseHexOfUtf8() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtil.md5("abc"));
	}

	/** The scheme the backend stand-in decrypts with (see /work/notes/aes.md). */
	private static String decrypt(String text, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The AES key is the 16-byte MD5 of the key text, so any key text gives an AES-128 key.
		c.init(Cipher.DECRYPT_MODE,
				new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
		return new String(c.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
	}

	@Test
	public void toAESIsAesOfTheMd5KeyInBase64() throws Exception {
		String secret = AppUtil.toAES("123456", "YOUR_AES_KEY");
		// "123456" is 6 bytes, which PKCS5 pads to one 16-byte block, and Base64 of 16 bytes is 24
		// characters ending in "==".
		assertEquals(24, secret.length());
		assertEquals("123456", decrypt(secret, "YOUR_AES_KEY"));
		assertNotEquals(secret, AppUtil.toAES("123456", "AES_KEY_PLACEHOLDER"));
		assertEquals("交易密码abc", decrypt(AppUtil.toAES("交易密码abc", "AES_KEY_PLACEHOLDER"), "AES_KEY_PLACEHOLDER"));
	}
}
