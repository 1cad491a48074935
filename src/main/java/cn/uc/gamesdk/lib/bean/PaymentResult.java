/*
 * Plain holder for a payment outcome handed to the game: a float amount, a pay type code and name,
 * and an order id, each set and read through accessors with no checks.
 */
package cn.uc.gamesdk.lib.bean;

/**
 * 交给游戏的支付结果
 */
public class PaymentResult {
	private float amount;
	private int payType;
	private String payTypeName;
	private String orderId;

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
