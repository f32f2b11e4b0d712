package kr.co.dorvanix.coremis;

import kr.co.dorvanix.coremis.corelib.util.CProjectProperties;

/**
 * The site code of project.properties, as IPMain reads it: 2 when the file or a numeric value is
 * missing.
 */
public class MisSiteValue {

	public String getSiteCode() {
		String code = new CProjectProperties(IPMain.class).getValue("/kr/co/dorvanix/coremis/project.properties");
		try {
			return String.valueOf(Integer.parseInt(code));
		} catch (Exception e) {
			return "2";
		}
	}
}
