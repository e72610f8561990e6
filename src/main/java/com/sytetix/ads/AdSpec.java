/*
 * Collects a placement's settings into one name-to-text map. The map is filled first from the
 * default policy's children and then from each matching Placement element, so a later value
 * replaces an earlier one of the same name. The getters read the map by tag name: strings come
 * back as stored or null, numbers as 0 when absent, and colours fall back to black or white. Flags
 * are true only for the text true, in any letter case, so a missing Enable means disabled.
 */
package com.sytetix.ads;

import android.graphics.Color;

import com.sytetix.ads.util.StringUtil;
import com.sytetix.ads.util.XmlUtil;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The ad settings of one placement. A default policy is an XML element whose children name the
 * settings (&lt;AdPolicy&gt;&lt;Enable&gt;true&lt;/Enable&gt;&lt;AdMobRate&gt;50&lt;/AdMobRate&gt;...);
 * a special policy holds &lt;Placement id="..."&gt; elements whose children override the default
 * policy's for that placement.
 */
public class AdSpec {
	private final Map<String, String> values = new HashMap<String, String>();

	/**
	 * Passes no placement, so the special policy is parsed but never applied, and the result holds
	 * the default policy alone.
	 */
	public static AdSpec getAdSpec(String defaultPolicy, String specialPolicy) throws Exception {
		return getSpecAdSpec(defaultPolicy, specialPolicy, null);
	}

	public static AdSpec getSpecAdSpec(String defaultPolicy, String specialPolicy, String placement)
			throws Exception {
		AdSpec spec = new AdSpec();
		spec.read(XmlUtil.parseXml(defaultPolicy).getDocumentElement());
		Document special = XmlUtil.parseXml(specialPolicy);
		// A null special document or a null placement skips the overrides. Placement elements
		// anywhere in the document count, and when several share the id, each later one overrides
		// the one before.
		if (special != null && placement != null) {
			NodeList placements = special.getElementsByTagName("Placement");
			for (int i = 0; i < placements.getLength(); i++) {
				Element element = (Element) placements.item(i);
				if (placement.equals(element.getAttribute("id")))
					spec.read(element);
			}
		}
		return spec;
	}

	private void read(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// An empty element such as <Enable/> has no first child and is skipped, so it cannot
			// blank out a value read earlier. The text is trimmed so that padded values still
			// parse as numbers or colours.
			if (child instanceof Element && child.getFirstChild() != null)
				values.put(child.getNodeName(), XmlUtil.getElementText((Element) child).trim());
		}
	}

	private String get(String name) {
		return values.get(name);
	}

	private int getInt(String name) {
		String value = values.get(name);
		// A missing or empty value gives 0, which for SwapInterval stops the swap. Any other text
		// that is not a decimal int makes parseInt throw NumberFormatException.
		return StringUtil.isNullOrEmpty(value) ? 0 : Integer.parseInt(value);
	}

	private int getColor(String name, int defaultColor) {
		String value = values.get(name);
		// Color.parseColor takes forms such as #RRGGBB or a colour name and throws
		// IllegalArgumentException on anything else.
		return StringUtil.isNullOrEmpty(value) ? defaultColor : Color.parseColor(value);
	}

	public boolean isEnable() {
		return Boolean.parseBoolean(get("Enable"));
	}

	public boolean isToggle() {
		return Boolean.parseBoolean(get("Toggle"));
	}

	/** Milliseconds between two ad swaps; 0 stops the swap. */
	public int getSwapInterval() {
		return getInt("SwapInterval");
	}

	public int getAdMobRate() {
		return getInt("AdMobRate");
	}

	public String getAdMobPublisherId() {
		return get("AdMobPublisherId");
	}

	public String getAdMobKeyword() {
		return get("AdMobKeyword");
	}

	public int getAdMobBackgroundColor() {
		return getColor("AdMobBackgroundColor", Color.BLACK);
	}

	public int getAdMobTextColor() {
		return getColor("AdMobTextColor", Color.WHITE);
	}

	public String getAdmobSearchQuery() {
		return get("AdMobSearchQuery");
	}

	public int getAdSenseRate() {
		return getInt("AdSenseRate");
	}

	public String getAdSenseClientId() {
		return get("AdSenseClientId");
	}

	public String getAdSenseCompanyName() {
		return get("AdSenseCompanyName");
	}

	public String getAdSenseAppName() {
		return get("AdSenseAppName");
	}

	public String getAdSenseChannelId() {
		return get("AdSenseChannelId");
	}

	public String getAdSenseKeyword() {
		return get("AdSenseKeyword");
	}

	public String getAdSenseAdType() {
		return get("AdSenseAdType");
	}

	public String getAdsenseAdFormat() {
		return get("AdSenseAdFormat");
	}

	public String getAdSenseColorBackground() {
		return get("AdSenseColorBackground");
	}

	public String getAdSenseColorBorder() {
		return get("AdSenseColorBorder");
	}

	public String getAdSenseColorLink() {
		return get("AdSenseColorLink");
	}

	public String getAdSenseColorText() {
		return get("AdSenseColorText");
	}

	public String getAdSenseColorUrl() {
		return get("AdSenseColorUrl");
	}

	public String getAdSenseAlternateColor() {
		return get("AdSenseAlternateColor");
	}

	public String getAdSenseAlternateAdUrl() {
		return get("AdSenseAlternateAdUrl");
	}
}
