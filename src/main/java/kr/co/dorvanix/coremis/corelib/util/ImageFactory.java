/*
 * Loads a class-path resource into an Android Drawable, returning null for a null or empty path or
 * for a resource that isn't found.
 */
package kr.co.dorvanix.coremis.corelib.util;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import kr.co.dorvanix.corelib.util.CLog;

public class ImageFactory {

	public static Drawable makeDrawable(String path) {
		if (path == null || path.length() <= 0) {
			return null;
		}

		// ClassLoader lookup takes paths without a leading slash, matching the CoreLibImageConst
		// paths.
		InputStream is = ImageFactory.class.getClassLoader().getResourceAsStream(path);
		if (is != null) {
			
			// path가 유효한 경우만 Drawable 만듦
			Drawable d = Drawable.createFromStream(is, "");
			
			// 입력 스트림 종료 
			try {
				// A failed close is only logged; the Drawable already built is still returned.
				is.close();
			} catch (IOException e) {
				CLog.t(e);
			}			

			return d;
		}
		
		
		return null;
	}
}
