/*
 * Converts between java.util.Date and XSD dateTime text. It also reads element text from DOM
 * trees, builds single XML elements as strings, and parses an XML string into a DOM Document.
 * dateToXsd writes local wall time plus the default zone's numeric offset, and xsdToDate reads
 * that shape back through XsdDateTimePattern. The time-unit constants feed both conversions, and
 * every member is static with no state.
 */
package com.sytetix.ads.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public final class XmlUtil {
	/**
	 * Groups: year (1), month 01-12 (2), day 01-31 (3), the optional time block (4) split into
	 * hour, minute and second (5-7), and the optional zone Z or ±hh:mm (8). It is not anchored, so
	 * find() can match inside longer text.
	 */
	public static final Pattern XsdDateTimePattern = Pattern
			.compile("(\\d{4})-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[0-1])"
					//2008-12-18T10:13:16-08:00
					+ "(T([0-1]\\d|2[0-3]):([0-5]\\d):([0-5]\\d))?"
					//10:13:16
					+ "(Z|[+\\-]\\d{2}:[0-5]\\d)?"); // 时区(-08:00)
	
	/**
	 * Each unit is built from the one before it; the largest, one day in milliseconds, is
	 * 86,400,000 and fits in an int.
	 */
	public static final int ONE_SECOND_IN_MILLISECONDS = 1000;
    public static final int ONE_MINUTE_IN_MILLISECONDS = 60 * ONE_SECOND_IN_MILLISECONDS;
    public static final int ONE_HOUR_IN_MILLISECONDS   = 60 * ONE_MINUTE_IN_MILLISECONDS;
    public static final int ONE_DAY_IN_MILLISECONDS    = 24 * ONE_HOUR_IN_MILLISECONDS;

    public static final int ONE_MINUTE_IN_SECONDS      = 60;
    public static final int ONE_HOUR_IN_SECONDS        = 60 * ONE_MINUTE_IN_SECONDS;
    public static final int ONE_DAY_IN_SECONDS         = 24 * ONE_HOUR_IN_SECONDS;

    public static final int ONE_HOUR_IN_MINUTES = 60;
    public static final int ONE_DAY_IN_MINUTES  = 24 * ONE_HOUR_IN_MINUTES;
    public static final int ONE_DAY_IN_HOURS    = 24;
	
	/**
	 * dateToXsd()
	 * 日期转xsd格式
	 * 
	 * @param date
	 * @return String
	 */
	public static final String dateToXsd(Date date) {
		// Formatter prints the date in the JVM default zone as yyyy-MM-ddTHH:mm:ss, with no
		// fractional seconds.
		String date_result = String.format("%1$tFT%1$tT", date);
		
		// 换成小时数
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The offset is taken at this instant, so it includes any daylight saving shift and
		// matches the wall time above. Division truncates toward zero: +5:30 (19,800,000 ms) gives
		// 5 and 30, and -3:30 gives -3 and -30, which %+03d and Math.abs turn into +05:30 and
		// -03:30.
		int hours = (cal.getTimeZone().getOffset(cal.getTimeInMillis()))/ONE_HOUR_IN_MILLISECONDS;
		int minutes = (cal.getTimeZone().getOffset(cal.getTimeInMillis()))%ONE_HOUR_IN_MILLISECONDS/ONE_MINUTE_IN_MILLISECONDS;
		String time_zone = String.format("%1$+03d:%2$02d", hours ,Math.abs(minutes));
		
		return date_result + time_zone;
	}

    /**
     *
     * @param element parent tag
     * @param name child tag's name
     * @return text of specified tag
     */
	public static String getChildElementText(Element element, String name)
    {
        if (element == null)
            return null;

        if (StringUtil.isNullOrEmpty(name))
            return null;

        // getElementsByTagName searches all descendants in document order, not only direct
        // children, so the first match at any depth wins; item(0) is null when nothing matches.
        Element child = (Element) element.getElementsByTagName(name).item(0);
        if (child != null)
            return getElementText(child);
        return null;
    }
	
	public static String getElementText(Element element) {
	    if (element == null)
	        return null;
	    
	    // Only the first child node is read. No children gives an empty string, and text split
	    // over several nodes yields just its first piece. A first child that is not a Text node
	    // makes the cast throw ClassCastException.
	    return element.getFirstChild() == null ? "" : ((Text) element.getFirstChild()).getData();
	}
	
	public static final String makeXmlTag(String tag, String value)
    {
        return makeXmlTag(tag, value, null);
    }

    /**
     * 
     * @param tag
     * @param value
     * @param ns
     * @return String valid xml tag
     */
    public static final String makeXmlTag(String tag, String value, String ns)
    {
        // ns is a prefix written before the tag name, so makeXmlTag("id", "7", "ads") gives
        // <ads:id>7</ads:id>, and without ns it gives <id>7</id>. The tag and value are inserted
        // verbatim, and a null value prints as null.
        if (StringUtil.isNullOrEmpty(ns))
            return String.format("<%1$s>%2$s</%1$s>", tag, value);
        
        return String.format("<%3$s:%1$s>%2$s</%3$s:%1$s>", tag, value, ns);
    }
    
    public static final Date xsdToDate(String xsd)
    {
        Matcher m = XsdDateTimePattern.matcher(xsd);
        if (m.find())
        {
            int year = Integer.valueOf(m.group(1));
            int month = Integer.valueOf(m.group(2)) - 1;//The first month of the year in the Gregorian and Julian calendars is JANUARY which is 0
            int day = Integer.valueOf(m.group(3));
            int hour = 0;
            int minute = 0;
            int second = 0;
            // Group 4 is null for a date-only input, which leaves the time at midnight in the
            // chosen zone.
            if (!StringUtil.isNullOrEmpty(m.group(4)))
            {
                hour = Integer.valueOf(m.group(5));
                minute = Integer.valueOf(m.group(6));
                second = Integer.valueOf(m.group(7));
            }

            String tz = m.group(8);
            TimeZone timeZone = TimeZone.getDefault();
            if (!StringUtil.isNullOrEmpty(tz))
            {
                int offset = 0;
                String tzId;
                if ("Z".equals(tz))
                    tzId = "GMT+00:00";
                else
                {
                    // The hour keeps its sign (a leading + becomes 0 before parsing). The minutes
                    // get the same sign by joining the sign character to them, so +05:30 gives 5 ×
                    // 3,600,000 + 30 × 60,000 = 19,800,000 ms.
                    offset = Integer.parseInt(tz.substring(0, 3).replace('+', '0')) * ONE_HOUR_IN_MILLISECONDS +
                             Integer.valueOf(tz.charAt(0) + tz.substring(4)) * ONE_MINUTE_IN_MILLISECONDS;
                    tzId = "GMT" + tz;
                }
                // The zone built here has no daylight saving rules; a missing suffix keeps the JVM
                // default zone instead.
                timeZone = new SimpleTimeZone(offset, tzId);
            }
            
            Calendar calendar = Calendar.getInstance(timeZone);
            // Calendar is lenient by default, so a day the pattern allows but the month lacks
            // rolls forward: 2009-02-30 becomes 2 March 2009.
            calendar.set(year, month, day, hour, minute, second);
            // getInstance starts from the current time, so leftover milliseconds must be cleared
            // or the same string would yield different Dates.
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }

        return null;
    }

    /**
     * Returns null for input StringUtil.isNullOrEmpty accepts and when encoding, I/O or parser
     * setup fails, where the exception is only printed. Malformed XML surfaces as the declared
     * SAXException.
     */
    public static Document parseXml(String xml) throws SAXException
    {
        if (StringUtil.isNullOrEmpty(xml))
            return null;
        
        Document result = null;
        ByteArrayInputStream is = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(true);
            factory.setIgnoringElementContentWhitespace(true);
            factory.setNamespaceAware(true); 
            // keep external entities from being resolved where the parser supports it
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
            try {
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }


            // The string is turned into UTF-8 bytes, so the parser decodes it as UTF-8 unless an
            // XML declaration names another encoding.
            DocumentBuilder builder = factory.newDocumentBuilder();
            is = new ByteArrayInputStream(xml.getBytes("utf-8"));
            result = builder.parse(is);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return result;
    }       
}
