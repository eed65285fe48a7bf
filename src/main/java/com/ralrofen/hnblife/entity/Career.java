/*
 * Converts between the two-digit occupation codes "00" to "07" and their Chinese category labels,
 * in both directions. It also holds one label and code pair as a plain bean. The two static
 * lookups are exact inverses over the eight listed pairs, and any other input returns an empty
 * string rather than null.
 */
package com.ralrofen.hnblife.entity;

public class Career {
    private String career;
    private String number;

    /**
     * Matches with number.equals, so a null argument throws NullPointerException. For example,
     * "03" returns the commerce-worker label, while "3" or "08" returns "".
     */
    public static String getCareerStr(String number) {
        String s = "";
        if (number.equals("00")) {
            s = "各类专业，技术人员";
        } else if (number.equals("01")) {
            s = "国家机关，党群组织，企事业单位的负责人";
        } else if (number.equals("02")) {
            s = "办事人员和有关人员";
        } else if (number.equals("03")) {
            s = "商业工作人员";
        } else if (number.equals("04")) {
            s = "服务性工作人员";
        } else if (number.equals("05")) {
            s = "农林牧渔劳动者";
        } else if (number.equals("06")) {
            s = "生产工作，运输工作和部分体力劳动者";
        } else if (number.equals("07")) {
            s = "不便分类的其他劳动者";
        }
        return s;
    }

    /**
     * Reverse of getCareerStr. The label must match exactly, including its full-width commas, or
     * "" is returned.
     */
    public static String getNumber(String career) {

        String s = "";
        if (career.equals("各类专业，技术人员")) {
            s = "00";
        } else if (career.equals("国家机关，党群组织，企事业单位的负责人")) {
            s = "01";
        } else if (career.equals("办事人员和有关人员")) {
            s = "02";
        } else if (career.equals("商业工作人员")) {
            s = "03";
        } else if (career.equals("服务性工作人员")) {
            s = "04";
        } else if (career.equals("农林牧渔劳动者")) {
            s = "05";
        } else if (career.equals("生产工作，运输工作和部分体力劳动者")) {
            s = "06";
        } else if (career.equals("不便分类的其他劳动者")) {
            s = "07";
        }
        return s;
    }

    public String getCareer() {
        return career;
    }

    public String getNumber() {
        return number;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public void setNumber(String number) {
        this.number = number;
    }

}
