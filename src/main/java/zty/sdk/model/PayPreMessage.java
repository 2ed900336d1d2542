/*
 * Wraps a JSON server reply with the same fields and parsing as FBMessage except tips: total,
 * curPage, raw rows text, ver, msg, errcode and the ret flag.
 */
package zty.sdk.model;

import org.json.JSONObject;

public class PayPreMessage {
    private int total;
    private int curPage;
    private String rows;
    private String ver;
    private String msg;
    private String errcode;
    private boolean ret;

    /**
     * Leaves ints 0, strings null and ret false. The JSON constructor instead fills absent strings
     * with "".
     */
    public PayPreMessage() {
    }

    /**
     * jb must not be null. Missing keys give 0, "" or false instead of throwing. A non-string rows
     * value is kept as its JSON text.
     */
    public PayPreMessage(JSONObject jb) {
        total = jb.optInt("total");
        curPage = jb.optInt("curPage");
        rows = jb.optString("rows");
        ver = jb.optString("ver");
        msg = jb.optString("msg");
        errcode = jb.optString("errcode");
        ret = jb.optBoolean("ret");
    }

    public int getCurPage() {
        return curPage;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public String getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public String getVer() {
        return ver;
    }

    public boolean isRet() {
        return ret;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        return "FBMessage [total=" + total + ", curPage=" + curPage + ", rows=" + rows + ", ver="
                + ver + ", msg=" + msg + ", errcode=" + errcode + ", ret=" + ret + "]";
    }

}
