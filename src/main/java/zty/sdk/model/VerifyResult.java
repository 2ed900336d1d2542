/*
 * Bean of four Strings for an order check, each field with a getter and a setter named exactly
 * after it, spelling and underscores as written.
 */
package zty.sdk.model;

/**
 * 订单验证结果（fastjson 解析）
 */
public class VerifyResult {
	private String result;
	private String versifyResult;
	/**
	 * The amount is a String, so any arithmetic on it needs parsing first.
	 */
	private String national_amount;
	private String currency_flag;

	public String getResult() {
		return result;
	}

	public String getVersifyResult() {
		return versifyResult;
	}

	public String getNational_amount() {
		return national_amount;
	}

	public String getCurrency_flag() {
		return currency_flag;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setVersifyResult(String versifyResult) {
		this.versifyResult = versifyResult;
	}

	public void setNational_amount(String national_amount) {
		this.national_amount = national_amount;
	}

	public void setCurrency_flag(String currency_flag) {
		this.currency_flag = currency_flag;
	}
}
