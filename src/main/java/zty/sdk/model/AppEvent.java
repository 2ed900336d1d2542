/*
 * Models one analytics event: device code and id, an event id string, a result, game id, platform
 * and SDK version. Builder assembles an instance. The event id comes from EventType.getEventId()
 * or any other string passed to setEventId. The optional EventResult carries a numeric code plus
 * user and order ids.
 */
package zty.sdk.model;

/**
 * Fields use snake_case names matching their getters and setters. Unset strings are null and unset
 * ints 0.
 */
public class AppEvent {
    private String device_code;
    private String device_id;
    private String event_id;
    private EventResult event_result;
    private int game_id;
    private int platform;
    private String sdk_version;

    /**
     * Each constant carries the string that getEventId returns, and that string, not the constant
     * name, is what ends up in event_id. Changing a string changes what is recorded, while
     * renaming a constant does not. Example: LOGIN_REQ.getEventId() returns "login_req".
     */
    public static enum EventType {
        ACTIVATE("activite"),
        SHOW_SPLASH_PAGE("show_splash_page"),
        SHOW_PROTOCOL_PAGE("show_protocol_page"),
        PERMISSION_REQ("permission_req"),
        PERMISSION_RESP("permission_resp"),
        INIT_REQ("init_req"),
        INIT_RESP("init_resp"),
        CP_CALL_FUN_LOGIN("cp_call_fun_login"),
        SHOW_LOGIN_PAGE("show_login_page"),
        CLICK_LOGIN_BTN("click_login_btn"),
        LOGIN_REQ("login_req"),
        LOGIN_RESP("login_resp"),
        REGISTER_REQ("register_req"),
        REGISTER_RESP("register_resp"),
        THIRD_LOGIN_REQ("third_login_req"),
        THIRD_LOGIN_RESP("third_login_resp"),
        CP_CALL_FUN_FZ("cp_call_fun_fz"),
        SHOW_FZ_PAGE("show_fz_page"),
        CLOSE_FZ_PAGE("close_fz_page"),
        FZ_CANCEL("fz_cancel"),
        FZ_REQ("fz_req"),
        FZ_RESP("fz_resp"),
        DISANFANG_FZ_RESP("disanfang_fz_resp"),
        REPORT_FZ_RESULT_REQ("report_fz_result_req"),
        REPORT_FZ_RESULT_RESP("report_fz_result_resp"),
        EXIST_PATCH_ORDER("exist_patch_order"),
        PATCH_ORDER_REQ("patch_order_req"),
        PATCH_ORDER_RESP("patch_order_resp");

        private String eventId;

        EventType(String eventId) {
            this.eventId = eventId;
        }

        /**
         * Returns the string fixed at construction; it cannot change at runtime.
         */
        public String getEventId() {
            return eventId;
        }
    }

    /**
     * Outcome of an event: a numeric code plus an optional user id, two order ids and a flag, all
     * mutable through setters.
     */
    public static class EventResult {
        private int code;
        private String user_id;
        private String ag_order_id;
        private String third_order_id;
        private String flag;

        /**
         * Each shorter constructor delegates down the chain to the five-argument one, which fills
         * the omitted trailing fields with null. Example: new EventResult(1, "42") gives code 1,
         * user_id "42", and null ag_order_id, third_order_id and flag.
         */
        public EventResult(int code) {
            this(code, null, null, null);
        }

        public EventResult(int code, String user_id) {
            this(code, user_id, null, null);
        }

        public EventResult(int code, String user_id, String ag_order_id) {
            this(code, user_id, ag_order_id, null);
        }

        public EventResult(int code, String user_id, String ag_order_id, String third_order_id) {
            this(code, user_id, ag_order_id, third_order_id, null);
        }

        public EventResult(int code, String user_id, String ag_order_id, String third_order_id, String flag) {
            this.code = code;
            this.user_id = user_id;
            this.ag_order_id = ag_order_id;
            this.third_order_id = third_order_id;
            this.flag = flag;
        }

        public String getAg_order_id() {
            return this.ag_order_id;
        }

        public int getCode() {
            return this.code;
        }

        public String getFlag() {
            return this.flag;
        }

        public String getThird_order_id() {
            return this.third_order_id;
        }

        public String getUser_id() {
            return this.user_id;
        }

        public void setAg_order_id(String ag_order_id) {
            this.ag_order_id = ag_order_id;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setThird_order_id(String third_order_id) {
            this.third_order_id = third_order_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    public String getDevice_code() {
        return this.device_code;
    }

    public String getDevice_id() {
        return this.device_id;
    }

    public String getEvent_id() {
        return this.event_id;
    }

    public EventResult getEvent_result() {
        return this.event_result;
    }

    public int getGame_id() {
        return this.game_id;
    }

    public int getPlatform() {
        return this.platform;
    }

    public String getSdk_version() {
        return this.sdk_version;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setEvent_result(EventResult event_result) {
        this.event_result = event_result;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }


    /**
     * Collects values through chainable setters that return this, then build copies them into a
     * new AppEvent. Values never set stay null for strings and 0 for gameId and platform.
     */
    public static class Builder {
        private String deviceCode;
        private String deviceId;
        private String eventId;
        private EventResult eventResult;
        private int gameId;
        private int platform;
        private String sdkVersion;

        /**
         * Each call makes a fresh AppEvent, so one Builder can produce several events. They all
         * hold the same EventResult reference, so changing that result through its setters changes
         * every event built from it.
         */
        public AppEvent build() {
            AppEvent appEvent = new AppEvent();
            appEvent.setDevice_code(deviceCode);
            appEvent.setDevice_id(deviceId);
            appEvent.setEvent_id(eventId);
            appEvent.setEvent_result(eventResult);
            appEvent.setGame_id(gameId);
            appEvent.setPlatform(platform);
            appEvent.setSdk_version(sdkVersion);
            return  appEvent;
        }

        public Builder setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setEventResult(EventResult eventResult) {
            this.eventResult = eventResult;
            return this;
        }

        public Builder setGameId(int gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;

        }
    }
}
