/*
 * Checks the helper classes one behaviour at a time: AdSecurityUtil encryption round trips,
 * XmlUtil parsing and xsd date conversion, PathUtil joining, JsonHelper fallbacks, DiagUtil class
 * naming, HttpParameter ordering, and PreferencesHelper fetching and saving an image. The image
 * test reads from a ConfigServer that serves the files of stubs/adconfig on a free loopback port.
 */
package com.sytetix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import adconfig.ConfigServer;

import com.sytetix.ads.util.DiagUtil;
import com.sytetix.ads.util.FileHelper;
import com.sytetix.ads.util.JsonHelper;
import com.sytetix.ads.util.PathUtil;
import com.sytetix.ads.util.XmlUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void encryptionRoundTripsInBothForms() throws Exception {
		// The text includes a non-ASCII character, so the round trip also covers characters wider
		// than one byte.
		String text = "did=abc*pn=mobi.rentanix*vn=3 \u00e9";
		String forDevice = AdSecurityUtil.encrypt(text, 1234567890123L, "device-1");
		assertEquals(text, AdSecurityUtil.decrypt(forDevice, 1234567890123L, "device-1"));
		// The same text and key give different output for another device id, so the device id is
		// part of the cipher.
		assertNotEquals(forDevice, AdSecurityUtil.encrypt(text, 1234567890123L, "device-2"));
		// The string-keyed form round-trips on its own, without a device id.
		assertEquals(text, AdSecurityUtil.decrypt(AdSecurityUtil.encrypt(text, "Multi"), "Multi"));
	}

	@Test
	public void xmlHelpersReadAndWriteTagsAndDates() throws Exception {
		Document doc = XmlUtil.parseXml("<a><b>one</b><c><b>two</b></c><d/></a>");
		assertEquals("one", XmlUtil.getChildElementText(doc.getDocumentElement(), "b"));
		assertEquals("", XmlUtil.getChildElementText(doc.getDocumentElement(), "d"));
		assertEquals("<x:t>v</x:t>", XmlUtil.makeXmlTag("t", "v", "x"));
		assertEquals("<t>v</t>", XmlUtil.makeXmlTag("t", "v"));
		// Date.UTC counts years from 1900 and months from zero, so 108, 11 is December 2008.
		// 10:13:16 at -08:00 equals 18:13:16 UTC. Both sides are divided by 1000 to compare whole
		// seconds.
		assertEquals(Date.UTC(108, 11, 18, 18, 13, 16) / 1000, XmlUtil.xsdToDate("2008-12-18T10:13:16-08:00").getTime() / 1000);
		Date now = new Date();
		// The xsd form carries no milliseconds, as the -09:30 case below shows, so the round trip
		// is compared to the second.
		assertEquals(now.getTime() / 1000, XmlUtil.xsdToDate(XmlUtil.dateToXsd(now)).getTime() / 1000);
		// Half-hour offsets count too: 08:30 at -05:30 is 14:00 UTC.
		assertEquals(Date.UTC(126, 2, 2, 14, 0, 0), XmlUtil.xsdToDate("2026-03-02T08:30:00-05:30").getTime());
		// Without an offset, the time is read in the default local zone, the same zone the
		// deprecated Date constructor uses.
		assertEquals(new Date(126, 2, 2, 8, 30, 0), XmlUtil.xsdToDate("2026-03-02T08:30:00"));
		TimeZone zone = TimeZone.getDefault();
		// In a -09:30 zone, 18:00 UTC formats as 08:30 local with that offset. The finally block
		// restores the default zone so later tests are unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Marquesas"));
		try {
			assertEquals("2026-03-02T08:30:00-09:30", XmlUtil.dateToXsd(new Date(Date.UTC(126, 2, 2, 18, 0, 0))));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void pathsJoinWithOneSeparator() {
		// Doubled separators at each join collapse to one, and a trailing separator is dropped, as
		// "/x/" becoming "/x" shows.
		assertEquals("http://host/a/b", PathUtil.combineUrlPath("http://host/", "/a/", "b"));
		assertEquals("/usr/lib/x", PathUtil.combineUnixPath("/usr/", "lib", "/x/"));
		assertEquals("C:\\x\\y", PathUtil.combineWindowsPath("C:\\x\\", "\\y"));
		// A leading UNC double backslash is kept, while the trailing one before "y" is merged.
		assertEquals("\\\\srv\\share\\y", PathUtil.combineWindowsPath("\\\\srv\\share\\", "y"));
		// Only the scheme and its "://" are removed; the query stays.
		assertEquals("host/p?q=1", PathUtil.getUrlWithoutSchema(Uri.parse("http://host/p?q=1")));
	}

	@Test
	public void jsonNullFallsBack() throws Exception {
		// A key holding JSON null falls back to the default, just as a missing key does.
		JSONObject json = new JSONObject("{\"a\":\"x\",\"b\":null}");
		assertEquals("x", JsonHelper.getOptString(json, "a", "f"));
		assertEquals("f", JsonHelper.getOptString(json, "b", "f"));
		assertEquals("f", JsonHelper.getOptString(json, "c", "f"));
	}

	/**
	 * Called through this private helper, the reported name is still this test class.
	 */
	private static String executingClass() {
		return DiagUtil.getExecutingSimpleClassName();
	}

	@Test
	public void diagnosticsNameTheClass() {
		assertEquals("HelpersTest", executingClass());
	}

	@Test
	public void parametersCompareByNameThenValue() {
		// Sorting orders by name, then by value. Equal name and value give equal objects and equal
		// hash codes, and a different value breaks equality.
		HttpParameter[] params = { new HttpParameter("b", "1"), new HttpParameter("a", "2"), new HttpParameter("a", "1") };
		Arrays.sort(params);
		assertEquals("a=1 a=2 b=1", params[0].name + "=" + params[0].value + " " + params[1].name + "=" + params[1].value
				+ " " + params[2].name + "=" + params[2].value);
		assertEquals(new HttpParameter("a", "1"), params[0]);
		assertEquals(new HttpParameter("a", "1").hashCode(), params[0].hashCode());
		assertNotEquals(new HttpParameter("a", "2"), params[0]);
	}

	@Test
	public void preferencesHelperFetchesAndSavesImages() throws Exception {
		// Port 0 takes a free port. The server is stopped once the bitmap is fetched, since the
		// width checks need only the decoded image.
		ConfigServer server = new ConfigServer(new File("stubs/adconfig"));
		Bitmap icon = PreferencesHelper.getIcon(server.start(0) + "/icon.png");
		server.stop();
		assertEquals(38, icon.getWidth());
		// The album directory is made before saving. The saved image is then found and read back
		// by its bare name through FileHelper.
		new File("/sdcard/myalbum").mkdirs();
		PreferencesHelper.saveFile(RuntimeEnvironment.getApplication(), icon, "fetched.png");
		assertTrue(FileHelper.isFileExist("fetched.png"));
		assertEquals(38, FileHelper.fetchImage("fetched.png").getWidth());
	}
}
