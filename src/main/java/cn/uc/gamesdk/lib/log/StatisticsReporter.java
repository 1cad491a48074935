/*
 * Records a statistic key as a "stat" event through Logger, with an empty second argument.
 */
package cn.uc.gamesdk.lib.log;

/**
 * 统计点上报
 */
public class StatisticsReporter {
	public static void report(String key) {
		Logger.logEvent("stat", key, "");
	}
}
