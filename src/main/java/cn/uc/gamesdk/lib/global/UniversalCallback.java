/*
 * Single-method callback that receives a boxed result code and an untyped result object.
 */
package cn.uc.gamesdk.lib.global;

/**
 * 通用回调：what为结果码，obj为结果数据
 */
public interface UniversalCallback<T> {
	void callback(Integer what, Object obj);
}
