/*
 * Carries the user data a login returns, as a mutable bean whose fields are written one at a time
 * through setters and read back through getters. Nothing is checked or converted: int fields start
 * at 0 and string fields at null until set, and each setter just overwrites its field. Being
 * Serializable, an instance can be written out whole with standard Java serialization, and every
 * field is included because none is transient.
 */
package zty.sdk.model;

import java.io.Serializable;

/**
 * 登录接口，返回用户信息
 *
 */
public class UserInfos implements SDKObject,Serializable {
    /**
     * Numeric user id; together with loginAccount it is the only field a constructor can set.
     */
    private int userId;
    private String loginAccount;
	private int vip_level;//vip等级
    private int isAuto;//是否自动注册
    private int result;
    private int amount;
    /**
     * Held as a String rather than a boolean, so callers compare its text instead of testing a
     * flag.
     */
    private String needUpgrad;//是否需要升级账户
    private int max_amount;
    private String message;
    private String sign;//签名
    private String tips;//提示
    private String b_status;
    private String pnum;
    private String state;//状态
    /**
     * Upper-case name kept as is; its getter and setter repeat it, so they read
     * getUPDATE_LOGIN_ACCOUNT and setUPDATE_LOGIN_ACCOUNT.
     */
    private String UPDATE_LOGIN_ACCOUNT;//修改用户名
    private String thirUserName;

    public int getAmount() {
        return amount;
    }

    public String getB_status() {
        return b_status;
    }

    public int getIsAuto() {
        return isAuto;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public int getMax_amount() {
        return max_amount;
    }

    public String getMessage() {
        return message;
    }

    public String getNeedUpgrad() {
        return needUpgrad;
    }

    public String getPnum() {
        return pnum;
    }

    public int getResult() {
        return result;
    }

    public String getSign() {
        return sign;
    }
    public String getState() {
        return state;
    }

    public String getThirUserName() {
        return thirUserName;
    }

    public String getTips() {
        return tips;
    }

    public String getUPDATE_LOGIN_ACCOUNT() {
        return UPDATE_LOGIN_ACCOUNT;
    }

    public int getUserId() {
        return userId;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setB_status(String b_status) {
        this.b_status = b_status;
    }

    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setMax_amount(int max_amount) {
        this.max_amount = max_amount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNeedUpgrad(String needUpgrad) {
        this.needUpgrad = needUpgrad;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
    public void setState(String state) {
        this.state = state;
    }

    public void setThirUserName(String thirUserName) {
        this.thirUserName = thirUserName;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUPDATE_LOGIN_ACCOUNT(String UPDATE_LOGIN_ACCOUNT) {
        this.UPDATE_LOGIN_ACCOUNT = UPDATE_LOGIN_ACCOUNT;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    /**
     * Lists every field as name=value in declaration order, in one line; string concatenation
     * prints unset strings as the text null, so a fresh instance starts "UserInfos [userId=0,
     * loginAccount=null, vip_level=0, ...".
     */
    @Override
    public String toString() {
        return "UserInfos [userId=" + userId + ", loginAccount=" + loginAccount + ", vip_level=" + vip_level
                + ", isAuto=" + isAuto + ", result=" + result + ", amount=" + amount + ", needUpgrad=" + needUpgrad
                + ", max_amount=" + max_amount + ", message=" + message + ", sign=" + sign + ", tips=" + tips
                + ", b_status=" + b_status + ", pnum=" + pnum + ", state=" + state
                + ", UPDATE_LOGIN_ACCOUNT=" + UPDATE_LOGIN_ACCOUNT + ", thirUserName=" + thirUserName + "]";
    }

    /**
     * Sets only the id and account; every other field keeps its default (0 or null) until its
     * setter is called.
     */
    public UserInfos(int userId, String loginAccount) {
        super();
        this.userId = userId;
        this.loginAccount = loginAccount;
    }


    /**
     * Leaves all fields at their defaults, for callers that fill the object through setters
     * afterwards.
     */
    public UserInfos() {
        super();
    }

}
