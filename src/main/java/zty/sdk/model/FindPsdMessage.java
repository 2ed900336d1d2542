/*
 * Holds a ret flag and a msg text; ret is a boxed Boolean, null until set.
 */
package zty.sdk.model;

public class FindPsdMessage {
	private Boolean ret;
	private String msg;

	public String getMsg() {
		return msg;
	}

	public Boolean getRet() {
		return ret;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRet(Boolean ret) {
		this.ret = ret;
	}

}
