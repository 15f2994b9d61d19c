/*
 * Plain mutable holder made of a top-level record with msg, flag, code and able_daka, plus two
 * nested records, DakaInfoBean and WorkInfoBean. It has no logic beyond getters and setters, and
 * each getter returns its field exactly as last set. Int fields read 0 until set. The nested
 * references and the top-level strings read null until set, while DakaInfoBean's four strings
 * start as empty strings.
 */
package com.example.jczp.clock.data;

public class ClockData {

    private String msg;
    /**
     * Null until set, so callers must check it before reading any of its fields.
     */
    private DakaInfoBean dakaInfo;
    private String flag;
    private int code;
    /**
     * Also null until set; its contents are independent of dakaInfo even though both carry a
     * recruitment_id.
     */
    private WorkInfoBean work_info;
    /**
     * Stored as a raw int; nothing here turns it into a yes/no value, so callers must compare it
     * themselves.
     */
    private int able_daka;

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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public WorkInfoBean getWork_info() {
        return work_info;
    }

    public void setWork_info(WorkInfoBean work_info) {
        this.work_info = work_info;
    }

    public int getAble_daka() {
        return able_daka;
    }

    public void setAble_daka(int able_daka) {
        this.able_daka = able_daka;
    }

    /**
     * Nested record whose four string fields default to an empty string rather than null, so
     * callers can call String methods on them without a null check before any setter runs.
     */
    public static class DakaInfoBean {

        private int recruitment_id;
        /**
         * A setter can still replace the default with null, so the empty-string default only holds
         * until the first set call.
         */
        private String offwork_daka_time="";
        private String onwork_daka_addr="";
        private String offwork_daka_addr="";
        private String onwork_daka_time="";
        /**
         * Reads 0 when never set, the same as an explicit zero.
         */
        private int daywork_apply_id;

        public int getRecruitment_id() {
            return recruitment_id;
        }

        public void setRecruitment_id(int recruitment_id) {
            this.recruitment_id = recruitment_id;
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

    /**
     * Second nested record, built only through its setters, with no defaults on its strings.
     */
    public static class WorkInfoBean {

        private int recruitment_id;
        /**
         * No initializer, unlike the time strings in DakaInfoBean, so this reads null until set.
         */
        private String shangban_time;
        private String xiaban_time;
        private int id;

        public int getRecruitment_id() {
            return recruitment_id;
        }

        public void setRecruitment_id(int recruitment_id) {
            this.recruitment_id = recruitment_id;
        }

        public String getShangban_time() {
            return shangban_time;
        }

        public void setShangban_time(String shangban_time) {
            this.shangban_time = shangban_time;
        }

        public String getXiaban_time() {
            return xiaban_time;
        }

        public void setXiaban_time(String xiaban_time) {
            this.xiaban_time = xiaban_time;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
