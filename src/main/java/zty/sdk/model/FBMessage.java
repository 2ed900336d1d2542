/*
 * Wraps a JSON server reply holding paging counts, a raw rows string, version, message, error
 * code, success flag and tips text. All of it is read once in the constructor, and later changes
 * to the JSONObject are not reflected.
 */
package zty.sdk.model;

import org.json.JSONObject;

public class FBMessage {
    private int total;
    private int curPage;
    private String rows;
    private String ver;
    private String msg;
    private String errcode;
    private boolean ret;
    private String tips;


    /**
     * jb must not be null. The opt* calls never throw on missing keys: absent ints become 0,
     * absent strings "", and an absent ret false. If rows holds an array or object, optString
     * returns its JSON text, so callers must parse rows themselves.
     */
    public FBMessage(JSONObject jb) {
        total = jb.optInt("total");
        curPage = jb.optInt("curPage");
        rows = jb.optString("rows");
        ver = jb.optString("ver");
        msg = jb.optString("msg");
        errcode = jb.optString("errcode");
        tips = jb.optString("tips");
        ret = jb.optBoolean("ret");
    }

    public String getTips() {
        return tips;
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

    /**
     * Lists every field, tips included, for logging.
     */
    @Override
    public String toString() {
        return "FBMessage [total=" + total + ", curPage=" + curPage + ", rows=" + rows + ", ver="
                + ver + ", msg=" + msg + ", errcode=" + errcode + ", ret=" + ret + ", tips=" + tips + "]";
    }

}
