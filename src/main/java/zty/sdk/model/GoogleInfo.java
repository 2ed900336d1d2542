/*
 * Plain bean of six String fields, each with a getter and a setter named after the field exactly
 * as written, underscores included, so pay_no is read through getPay_no and written through
 * setPay_no. Unset fields stay null.
 */
package zty.sdk.model;

/**
 * google 支付下单返回的订单信息（fastjson 解析）
 */
public class GoogleInfo {
	private String result;
	private String pay_no;
	private String product_id;
	private String last_purchase_token;
	private String sign;
	/**
	 * Camel case, unlike its underscored neighbours, so its accessors are getPublicKey and
	 * setPublicKey.
	 */
	private String publicKey;

	public String getResult() {
		return result;
	}

	public String getPay_no() {
		return pay_no;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getLast_purchase_token() {
		return last_purchase_token;
	}

	public String getSign() {
		return sign;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setPay_no(String pay_no) {
		this.pay_no = pay_no;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setLast_purchase_token(String last_purchase_token) {
		this.last_purchase_token = last_purchase_token;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
}
