/*
 * Class-path resource paths for two watermark images, both built on one shared root folder.
 */
package kr.co.dorvanix.corelib.exposure.image;

public class CoreLibImageConst {
	public static final String ROOT_PATH = "kr/co/dorvanix/corelib/exposure/image/";
	public static final String WATERMARK_P = ROOT_PATH + "watermark_p.png";
	public static final String WATERMARK_L = ROOT_PATH + "watermark_l.png";
}
