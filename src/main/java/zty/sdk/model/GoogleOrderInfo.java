package zty.sdk.model;

/**
 * 下单请求的返回，orderInfo 的文本即 GoogleInfo 的 JSON
 */
public class GoogleOrderInfo {
	private Object orderInfo;

	public Object getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(Object orderInfo) {
		this.orderInfo = orderInfo;
	}
}
