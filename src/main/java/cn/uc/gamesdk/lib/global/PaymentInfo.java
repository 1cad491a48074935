/*
 * Carries the game's custom info string for a payment, starting as empty rather than null.
 */
package cn.uc.gamesdk.lib.global;

/**
 * 游戏传入的支付信息
 */
public class PaymentInfo {
	/**
	 * 游戏自定义信息，随订单原样回传给游戏服务器
	 */
	private String customInfo = "";

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}
}
