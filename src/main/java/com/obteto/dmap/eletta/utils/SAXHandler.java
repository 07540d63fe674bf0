/*
 * Collects time zones during a SAX parse. startElement records a zone's id and clears the name
 * buffer, characters appends the text inside the zone, and endElement stores the finished pair.
 * The callbacks must therefore arrive in document order. getTimes returns the handler's own list,
 * which grows if the handler is used for more than one parse.
 */
package com.obteto.dmap.eletta.utils;

import com.obteto.dmap.eletta.bean.TimezoneBean;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads assets/time_zones.xml, where each zone is written as
 * {@code <timezone id="Asia/Shanghai">Beijing</timezone>}.
 */
public class SAXHandler extends DefaultHandler {
    private static final String TIMEZONE = "timezone";
    private ArrayList<TimezoneBean> mTimes = new ArrayList<>();
    private String mId;
    private StringBuilder mCity = new StringBuilder();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (TIMEZONE.equals(qName)) {
            mId = attributes.getValue("id");
            // One text node may reach characters in several pieces, so the name is built up in the
            // buffer and reset at each new zone.
            mCity.setLength(0);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // mId is null before the first zone and after each end tag, so whitespace between zones is
        // not added to any name.
        if (mId != null) {
            mCity.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (TIMEZONE.equals(qName)) {
            // Trimming drops the whitespace around the name, so a line-broken "Beijing" is stored
            // as "Beijing".
            mTimes.add(new TimezoneBean(mId, mCity.toString().trim()));
            mId = null;
        }
    }

    public ArrayList<TimezoneBean> getTimes() {
        return mTimes;
    }
}
