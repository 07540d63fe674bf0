/*
 * Holds a fixed string-to-string lookup table, filled once in the constructor and read through
 * getName. Two kinds of keys share one map: two-character hex codes that map to single characters,
 * and project codes such as "P0037" that map to display names. getName returns null for any key
 * not entered here.
 */
package com.obteto.dmap.eletta.module.person;

import java.util.HashMap;

public class ChangProjectName {
	/**
	 * Each instance builds its own map; nothing changes it after the constructor.
	 */
	private HashMap<String,String>map=new HashMap<String,String>();
	public ChangProjectName(){
		// Each two-digit key is the hexadecimal ASCII code of its value, e.g. "41" gives "A"
		// because 0x41 is 'A'; only 0-9, A-H and P are covered, so "49" returns null.
		map.put("50","P");
		map.put("30","0");
		map.put("31","1");
		map.put("32","2");
		map.put("33","3");
		map.put("34","4");
		map.put("35","5");
		map.put("36","6");
		map.put("37","7");
		map.put("38","8");
		map.put("39","9");
		map.put("41","A");
		map.put("42","B");
		map.put("43","C");
		map.put("44","D");
		map.put("45","E");
		map.put("46","F");
		map.put("47","G");
		map.put("48","H");

		// Project-code keys are matched exactly and case-sensitively, so "p300a" misses "P300A";
		// several codes share one name, so a name cannot be turned back into a single code.
		map.put("P0037", "Brand Alpha");
		map.put("P0061", "Brand Bravo");
		map.put("P0062", "Brand Charlie");
		map.put("P0063", "Brand Delta");
		map.put("P0056", "Brand Echo");
		map.put("P0064", "Brand Foxtrot");
		map.put("P0065", "Brand Golf");
		map.put("P0066", "Brand Hotel");

		// These keys carry an extra leading "A" and are distinct from "P0067" and the like, which
		// are not in the table.
		map.put("AP0067", "Brand India");
		map.put("AP0068", "Brand Juliet");
		map.put("AP0069", "Brand Kilo");
		map.put("AP0070", "Brand Lima");

		map.put("P1004", "Brand Mike");
		map.put("P1003", "Brand Delta");
		map.put("P1005", "Brand Alpha");
		map.put("P1006", "Brand Golf");

		map.put("P2001", "Brand Foxtrot");
		map.put("P2006", "Brand Foxtrot");
		map.put("P2007", "Brand November");
		map.put("P2008", "Brand November");

		map.put("P3000", "Brand Foxtrot");
		map.put("P3005", "Brand Charlie");
		map.put("P3006", "Brand Hotel");
		map.put("P3007", "Brand Alpha");
		map.put("P3008", "Brand India");
		map.put("P3009", "Brand Kilo");
		map.put("P300A", "Brand Lima（Special）");
		map.put("P300B", "Brand Oscar");
		map.put("P300C", "Brand November");

		map.put("P4004", "Brand Foxtrot");
		map.put("P4001", "Brand Foxtrot");
		map.put("P4000", "Brand Foxtrot");
		map.put("P4005", "Brand Golf");
		map.put("P4006", "Brand Golf");
		map.put("P4007", "Brand Papa");
		map.put("P4008", "Brand Quebec_8001");
		map.put("P4009", "Brand Romeo");
		map.put("P400A", "Brand Oscar");

		map.put("P5001", "公版");
		map.put("P5005", "Brand Charlie");
		map.put("P5006", "Brand Echo");
		map.put("P5007", "Brand Sierra");
		map.put("P5008", "Brand Tango");
		map.put("P5009", "Brand Uniform");

		map.put("P6001", "Brand Foxtrot");
		map.put("P6005", "Brand Charlie");
		map.put("P6006", "Brand Alpha");
		map.put("P6007", "Brand Hotel");
		map.put("P6008", "Brand Victor定制APP");
		map.put("P6009", "Brand Whiskey");
		map.put("P600A", "Brand Juliet");
		map.put("P600B", "Brand Kilo");

		map.put("P7001", "智能表芯（Brand Oscar设计）");
		map.put("P7002", "智能表芯（Brand Golf设计）");

		// The "F" codes are a separate prefix; "F1002" and "F1003" map to the same name.
		map.put("F1001", "智能表芯（Brand Oscar设计）");
		map.put("F1002", "智能表芯（Brand Quebec设计）");
		map.put("F1003", "智能表芯（Brand Quebec设计）");
	}

	public String getName(String key){
		// HashMap.get gives null for unknown keys, including a null key, so callers must handle a
		// null result.
		return map.get(key);
	}
}
