/*
 * Plain mutable holder with msg, code and a nested DakaInfoBean, read and written only through
 * getters and setters. Its DakaInfoBean is a separate class from ClockData.DakaInfoBean: it adds
 * id and user_id, and its strings have no initializers, so they read null rather than empty until
 * set. Values cannot be passed between the two nested classes directly; each field has to be
 * copied through its getter and setter.
 */
package com.example.jczp.clock.data;

public class ClockResultData {

    private String msg;
    /**
     * Null until set, so callers must check it before reading any nested field.
     */
    private DakaInfoBean dakaInfo;
    private int code;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DakaInfoBean getDakaInfo() {
        return dakaInfo;
    }

    public void setDakaInfo(DakaInfoBean dakaInfo) {
        this.dakaInfo = dakaInfo;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public static class DakaInfoBean {

        private int recruitment_id;
        /**
         * No empty-string default here, unlike ClockData.DakaInfoBean, so each of the four strings
         * may read null.
         */
        private String offwork_daka_time;
        private String onwork_daka_addr;
        private String offwork_daka_addr;
        /**
         * Record id that ClockData.DakaInfoBean lacks; it reads 0 when never set.
         */
        private int id;
        private String onwork_daka_time;
        /**
         * Also missing from ClockData.DakaInfoBean, and it defaults to 0.
         */
        private int user_id;
        private int daywork_apply_id;

        public int getRecruitment_id() {
            return recruitment_id;
        }

        public void setRecruitment_id(int recruitment_id) {
            this.recruitment_id = recruitment_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getOffwork_daka_time() {
            return offwork_daka_time;
        }

        public void setOffwork_daka_time(String offwork_daka_time) {
            this.offwork_daka_time = offwork_daka_time;
        }

        public String getOnwork_daka_addr() {
            return onwork_daka_addr;
        }

        public void setOnwork_daka_addr(String onwork_daka_addr) {
            this.onwork_daka_addr = onwork_daka_addr;
        }

        public String getOffwork_daka_addr() {
            return offwork_daka_addr;
        }

        public void setOffwork_daka_addr(String offwork_daka_addr) {
            this.offwork_daka_addr = offwork_daka_addr;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOnwork_daka_time() {
            return onwork_daka_time;
        }

        public void setOnwork_daka_time(String onwork_daka_time) {
            this.onwork_daka_time = onwork_daka_time;
        }

        public int getDaywork_apply_id() {
            return daywork_apply_id;
        }

        public void setDaywork_apply_id(int daywork_apply_id) {
            this.daywork_apply_id = daywork_apply_id;
        }
    }
}
