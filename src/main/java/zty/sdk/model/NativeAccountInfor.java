/*
 * Mutable record of one cached login account. All eleven fields have setters, but bstatus, pnum
 * and vip_level have no getter, so only the other eight can be read from outside. isauto is the
 * one int field and is 0 until set; the String fields start as null.
 */
package zty.sdk.model;

/**
 * 本地缓存的登录账号
 */
public class NativeAccountInfor {
	private String usn;
	private String psd;
	private String userid;
	/**
	 * Copied in and out unchanged; nothing here computes or checks it.
	 */
	private String sign;
	private String thirUserName;
	private String update_username;
	/**
	 * An int, while needUpgrade and the status fields are Strings, so the same flag coming from
	 * Row.getIsAuto needs no conversion.
	 */
	private int isauto;
	private String needUpgrade;
	private String bstatus;
	private String pnum;
	private String vip_level;

	public String getUsn() {
		return usn;
	}

	public String getPsd() {
		return psd;
	}

	public String getUserid() {
		return userid;
	}

	public String getSign() {
		return sign;
	}

	public String getThirUserName() {
		return thirUserName;
	}

	public String getUpdate_username() {
		return update_username;
	}

	public int getIsauto() {
		return isauto;
	}

	public String getNeedUpgrade() {
		return needUpgrade;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public void setPsd(String psd) {
		this.psd = psd;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setThirUserName(String thirUserName) {
		this.thirUserName = thirUserName;
	}

	public void setUpdate_username(String update_username) {
		this.update_username = update_username;
	}

	public void setIsauto(int isauto) {
		this.isauto = isauto;
	}

	public void setNeedUpgrade(String needUpgrade) {
		this.needUpgrade = needUpgrade;
	}

	public void setBstatus(String bstatus) {
		this.bstatus = bstatus;
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}
}
