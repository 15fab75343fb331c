/*
 * Carries one server answer: a result code, the app's download address and a nested profile of the
 * signed-in user. Every field is read through a getter; the only setter is for the profile's
 * invitation code, so that value alone can be changed after the bean is built.
 */
package com.lantarex.bean;

/** The signed-in user's profile and the app's download address. */
public class UserInfoBean {
    private int result_code;
    private String download_url;
    private ResultUserBean result_user;

    public int getResult_code() {
        return result_code;
    }

    public String getDownload_url() {
        return download_url;
    }

    public ResultUserBean getResult_user() {
        return result_user;
    }

    /**
     * Profile fields; balance and integral are kept as strings, so a screen that shows them as
     * amounts formats them itself, while is_rank and is_credit are plain numbers.
     */
    public static class ResultUserBean {
        private String nickname;
        private String rankName;
        private String balance;
        private String integral;
        private int is_rank;
        private String invitation_code;
        private int is_credit;
        private String head;
        private String phone;

        public String getNickname() {
            return nickname;
        }

        public String getRankName() {
            return rankName;
        }

        public String getBalance() {
            return balance;
        }

        public String getIntegral() {
            return integral;
        }

        public int getIs_rank() {
            return is_rank;
        }

        public String getInvitation_code() {
            return invitation_code;
        }

        public void setInvitation_code(String invitation_code) {
            this.invitation_code = invitation_code;
        }

        public int getIs_credit() {
            return is_credit;
        }

        public String getHead() {
            return head;
        }

        public String getPhone() {
            return phone;
        }
    }
}
