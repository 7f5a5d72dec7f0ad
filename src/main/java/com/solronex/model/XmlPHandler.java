/*
 * Reads APN entries from an XML pull parser and returns those whose numeric attribute equals
 * localNumeric. Each start tag that has attributes becomes an ApnDetailInfo filled from the
 * attributes it recognizes. That object is added to the list only when the tag is named apn and
 * its numeric matched. The list itself is created when the START_DOCUMENT event is seen.
 */
package com.solronex.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPHandler {

	public static List<ApnDetailInfo> parse(XmlPullParser parser,
			String localNumeric) throws XmlPullParserException, IOException {
		List<ApnDetailInfo> apnDetailInfoList = null;
		ApnDetailInfo apn = null;
		// Parsing begins at the parser's current event and runs until END_DOCUMENT.
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				apnDetailInfoList = new ArrayList<ApnDetailInfo>();
				break;
			case XmlPullParser.START_TAG:
				// 得到apn的元数据
				apn = new ApnDetailInfo();
				// A tag with no attributes is skipped entirely, even one named apn.
				int num = parser.getAttributeCount();
				// 得到属性值
				if (num >= 1) {
					for (int i = 0; i < num; i++) {
						String key = parser.getAttributeName(i); // 得到属性名
						// Attribute names are matched case-insensitively, and unrecognized names
						// are ignored.
						if (key.equalsIgnoreCase("name")) {
							String name = parser.getAttributeValue(i);
							apn.setName(name);
						} else if (key.equalsIgnoreCase("numeric")) {
							String numeric = parser.getAttributeValue(i);
							// A mismatched numeric ends the attribute loop for this tag, so the
							// remaining attributes are skipped and numeric stays unset, which
							// keeps the entry out of the list.
							if (!localNumeric.equals(numeric))
								break;
							apn.setNumeric(numeric);
						} else if (key.equalsIgnoreCase("mcc")) {
							String mcc = parser.getAttributeValue(i);
							apn.setMcc(mcc);
						} else if (key.equalsIgnoreCase("mnc")) {
							String mnc = parser.getAttributeValue(i);
							apn.setMnc(mnc);
						} else if (key.equalsIgnoreCase("apn")) {
							String apnname = parser.getAttributeValue(i);
							apn.setApn(apnname);
						} else if (key.equalsIgnoreCase("user")) {
							String user = parser.getAttributeValue(i);
							apn.setUser(user);
						} else if (key.equalsIgnoreCase("server")) {
							String server = parser.getAttributeValue(i);
							apn.setServer(server);
						} else if (key.equalsIgnoreCase("password")) {
							String password = parser.getAttributeValue(i);
							apn.setPassword(password);
						} else if (key.equalsIgnoreCase("proxy")) {
							String proxy = parser.getAttributeValue(i);
							apn.setProxy(proxy);
						} else if (key.equalsIgnoreCase("port")) {
							String port = parser.getAttributeValue(i);
							apn.setPort(port);
						} else if (key.equalsIgnoreCase("mmsproxy")) {
							String mmsproxy = parser.getAttributeValue(i);
							apn.setMmsproxy(mmsproxy);
						} else if (key.equalsIgnoreCase("mmsport")) {
							String mmsport = parser.getAttributeValue(i);
							apn.setMmsport(mmsport);
						} else if (key.equalsIgnoreCase("mmsprotocol")) {
							String mmsprotocol = parser.getAttributeValue(i);
							apn.setMmsprotocol(mmsprotocol);
						} else if (key.equalsIgnoreCase("mmsc")) {
							String mmsc = parser.getAttributeValue(i);
							apn.setMmsc(mmsc);
							// Without an earlier type attribute, the type comes from mmsc: "mms"
							// when it is non-empty and "default" when it is empty; a type
							// attribute later in the tag still overrides it.
							if (apn.getType() != null)
								continue; // the type attribute came first
							if (mmsc.length() != 0)
								apn.setType("mms");
							else
								apn.setType("default");
						} else if (key.equalsIgnoreCase("type")) {
							String type = parser.getAttributeValue(i);
							apn.setType(type);
						}
					}
					// after all attributes: keep an apn whose numeric is the SIM's
					if (parser.getName().equalsIgnoreCase("apn") && localNumeric.equals(apn.getNumeric()))
						apnDetailInfoList.add(apn);
				}
				break;
			case XmlPullParser.END_TAG:

				break;
			}
			// 跳转到下一个标签
			eventType = parser.next();
		}
		return apnDetailInfoList;
	}
}
