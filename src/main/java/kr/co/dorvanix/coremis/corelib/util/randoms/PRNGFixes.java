package kr.co.dorvanix.coremis.corelib.util.randoms;

/**
 * The SecureRandom seeding fix for Android 4.1-4.3 (API 16-18). Those versions are below this
 * build's minimum, so there is nothing to apply.
 */
public final class PRNGFixes {

	public static void apply() {
	}
}
