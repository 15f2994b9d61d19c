/*
 * Holds the clock list reply: a status code, a message and a list of DakaListBean entries with
 * ids, a radius, coordinates, names, work times and an address. The fields are private with
 * getters only and no setters or constructor, so only reflection, as a JSON mapper uses, can fill
 * them.
 */
package com.example.jczp.clock.data;

import java.util.List;

/**
 * 打卡列表接口返回的数据
 */
public class ClockPostData {
    private int code;
    private String msg;
    private List<DakaListBean> dakaList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DakaListBean> getDakaList() {
        return dakaList;
    }

    public static class DakaListBean {
        private int recruitment_id;
        private int daywork_id;
        private int daka_radius;
        /**
         * Coordinates are strings, not numbers, so they need parsing before use in any
         * calculation.
         */
        private String lat;
        private String lng;
        private String short_name;
        private String post_name;
        private String work_start_time;
        private String work_end_time;
        private String work_address;

        public int getRecruitment_id() {
            return recruitment_id;
        }

        public int getDaywork_id() {
            return daywork_id;
        }

        public int getDaka_radius() {
            return daka_radius;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getShort_name() {
            return short_name;
        }

        public String getPost_name() {
            return post_name;
        }

        public String getWork_start_time() {
            return work_start_time;
        }

        public String getWork_end_time() {
            return work_end_time;
        }

        public String getWork_address() {
            return work_address;
        }
    }
}
