/*
 * Bean for one account row, each of its eight fields with a getter and a setter. Field names keep
 * their exact case, so the accessors are getLOGIN_ACCOUNT and getACCOUNT_ID. The two int fields,
 * isAuto and viplevel, read 0 when never set.
 */
package zty.sdk.model;

/**
 * 快速注册、第三方登录返回的一行账号信息（FBMessage.getRows()，fastjson 解析）
 */
public class Row {
	private String LOGIN_ACCOUNT;
	private String pass;
	private String ACCOUNT_ID;
	private int isAuto;
	private String bindstatus;
	private String needUpgrade;
	/**
	 * An int here, while NativeAccountInfor keeps vip_level as a String, so copying between the
	 * two needs a conversion.
	 */
	private int viplevel;
	private String sign;

	public String getLOGIN_ACCOUNT() {
		return LOGIN_ACCOUNT;
	}

	public String getPass() {
		return pass;
	}

	public String getACCOUNT_ID() {
		return ACCOUNT_ID;
	}

	public int getIsAuto() {
		return isAuto;
	}

	public String getBindstatus() {
		return bindstatus;
	}

	public String getNeedUpgrade() {
		return needUpgrade;
	}

	public int getViplevel() {
		return viplevel;
	}

	public String getSign() {
		return sign;
	}

	public void setLOGIN_ACCOUNT(String LOGIN_ACCOUNT) {
		this.LOGIN_ACCOUNT = LOGIN_ACCOUNT;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setACCOUNT_ID(String ACCOUNT_ID) {
		this.ACCOUNT_ID = ACCOUNT_ID;
	}

	public void setIsAuto(int isAuto) {
		this.isAuto = isAuto;
	}

	public void setBindstatus(String bindstatus) {
		this.bindstatus = bindstatus;
	}

	public void setNeedUpgrade(String needUpgrade) {
		this.needUpgrade = needUpgrade;
	}

	public void setViplevel(int viplevel) {
		this.viplevel = viplevel;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
