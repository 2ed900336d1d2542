/*
 * Holds the state for one user window: which window to show and where it was opened from, the
 * account, email and password text, a third-party account name, and several flags and counters. It
 * is a plain mutable bean with one getter and one setter per field and no logic of its own. Fields
 * default to 0, false or null until set, and whichever code holds the instance reads and updates
 * it through those accessors.
 */
package zty.sdk.model;

/**
 * 设置用户信息，窗口信息
 *
 */
public class UserModelInfo {
    private int type;//窗口类型
    private int comeFrom;//窗口来源
    private String usnStr;//临时账户
    private String emailStr;//邮箱联系方式
    private String psdStr;//密码
    private String thirUserName;//第三方账号
    /**
     * Boolean fields are read through is-prefixed getters (isCheckBind, isNeedUpgrade,
     * isShowQueck), not get-prefixed ones.
     */
    private boolean checkBind;//是否绑定状态
    private int error;//错误信息
    private int showNum;//可操作次数
    private boolean showQueck;
    private boolean needUpgrade;//是否需要升级
    /**
     * Kept as an int although the comment describes a yes/no choice, so callers decide which
     * values mean yes and no.
     */
    private int showShow;//是否提示保存

    public int getComeFrom() {
        return comeFrom;
    }

    public String getEmailStr() {
        return emailStr;
    }

    public int getError() {
        return error;
    }

    public String getPsdStr() {
        return psdStr;
    }

    public int getShowNum() {
        return showNum;
    }

    public int getShowShow() {
        return showShow;
    }

    public String getThirUserName() {
        return thirUserName;
    }

    public int getType() {
        return type;
    }

    public String getUsnStr() {
        return usnStr;
    }

    public boolean isCheckBind() {
        return checkBind;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public boolean isShowQueck() {
        return showQueck;
    }

    public void setCheckBind(boolean checkBind) {
        this.checkBind = checkBind;
    }

    public void setComeFrom(int comeFrom) {
        this.comeFrom = comeFrom;
    }

    public void setEmailStr(String emailStr) {
        this.emailStr = emailStr;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setPsdStr(String psdStr) {
        this.psdStr = psdStr;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public void setShowQueck(boolean showQueck) {
        this.showQueck = showQueck;
    }

    public void setShowShow(int showShow) {
        this.showShow = showShow;
    }

    public void setThirUserName(String thirUserName) {
        this.thirUserName = thirUserName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsnStr(String usnStr) {
        this.usnStr = usnStr;
    }

}
