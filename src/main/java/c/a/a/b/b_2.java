/*
 * An immutable order passed to AgGameSdk.startPay, read back through getters; the amount is kept
 * as text.
 */
package c.a.a.b;

/**
 * 订单信息（AgGameSdk.startPay）
 */
public class b_2 {

	private String amount;
	private String productId;
	private String productName;
	private String roleId;
	private String serverId;

	/**
	 * The argument order differs from the field order; MainActivity passes ("1", "role-1",
	 * "coins_100", "100 coins", "0.99").
	 */
	public b_2(String serverId, String roleId, String productId, String productName, String amount) {
		this.serverId = serverId;
		this.roleId = roleId;
		this.productId = productId;
		this.productName = productName;
		this.amount = amount;
	}

	/** 金额 */
	public String getAmount() {
		return amount;
	}

	/** 商品 id */
	public String getProductId() {
		return productId;
	}

	/** 商品名 */
	public String getProductName() {
		return productName;
	}

	/** 角色 id */
	public String getRoleId() {
		return roleId;
	}

	/** 区服 id */
	public String getServerId() {
		return serverId;
	}
}
