/*
 * Holds the partner-level data in one result_data object: the user's own level as MemberLevelBean
 * and the selectable levels as a list of DengjiBean, beside text values for re-application, quota
 * and quit days. Values are read only through getters; there are no setters or constructors of its
 * own.
 */
package com.lantarex.bean;

import java.util.List;

/** The alliance partner levels, the user's own level and the quit rules. */
public class ApplyHeHuoRenBean {
    private ResultDataBean result_data;

    public ResultDataBean getResult_data() {
        return result_data;
    }

    public static class ResultDataBean {
        private String again_apply;
        private String total_quota;
        private String quit_day;
        private MemberLevelBean member_level;
        /**
         * Null when never set, so callers check before iterating.
         */
        private List<DengjiBean> dengji;

        public String getAgain_apply() {
            return again_apply;
        }

        public String getTotal_quota() {
            return total_quota;
        }

        public String getQuit_day() {
            return quit_day;
        }

        public MemberLevelBean getMember_level() {
            return member_level;
        }

        public List<DengjiBean> getDengji() {
            return dengji;
        }
    }

    /** The user's current level. */
    public static class MemberLevelBean {
        /**
         * An int, so it reads 0 when never set, while the String fields read null.
         */
        private int id;
        private String quit_money;
        private String min_money;
        private String level_name;

        public int getId() {
            return id;
        }

        public String getQuit_money() {
            return quit_money;
        }

        public String getMin_money() {
            return min_money;
        }

        public String getLevel_name() {
            return level_name;
        }
    }

    /** One partner level that can be chosen. */
    public static class DengjiBean {
        private int id;
        private String quit_money;
        private String level_name;
        /**
         * Both picture fields are plain text; nothing here tells which one is used for which
         * state.
         */
        private String level_head;
        private String level_head_cho;

        public int getId() {
            return id;
        }

        public String getQuit_money() {
            return quit_money;
        }

        public String getLevel_name() {
            return level_name;
        }

        public String getLevel_head() {
            return level_head;
        }

        public String getLevel_head_cho() {
            return level_head_cho;
        }
    }
}
