/*
 * Null-tolerant string checks and amount formatting.
 */
package cn.uc.gamesdk.lib.util;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isEqual(String a, String b) {
		// Two nulls count as equal, and a single null never equals a string.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 金额保留两位小数
	 */
	public static String formatAmount(float amount) {
		// For example, 3.5 gives "3.50" and 2.005f may round either way, since float cannot hold
		// it exactly.
		return String.format("%.2f", amount);
	}
}
