package kr.co.dorvanix.coremis.corelib.util;

import java.io.InputStream;
import java.util.Properties;

import kr.co.dorvanix.coremis.core.util.ProjectProperty;

/**
 * Reads the project property (the site code) from a class-path properties file, in plain text,
 * under the name ProjectProperty.PROJECT_KEY1. ProjectProperty reads the same entry
 * AES-encrypted.
 */
public class CProjectProperties {
	public Class<?> mClass;

	public CProjectProperties(Class<?> clazz) {
		mClass = clazz;
	}

	/**
	 * @param resourceFile class-path resource, e.g. "/kr/co/dorvanix/coremis/project.properties"
	 * @return the value, or null when the file or the entry is missing
	 */
	public String getValue(String resourceFile) {
		InputStream is = mClass.getResourceAsStream(resourceFile);
		if (is == null) {
			return null;
		}
		try {
			Properties p = new Properties();
			p.load(is);
			String value = p.getProperty(ProjectProperty.PROJECT_KEY1);
			return value == null ? null : value.trim();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception ignored) {
			}
		}
	}
}
