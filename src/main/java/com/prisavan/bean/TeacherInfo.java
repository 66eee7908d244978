/*
 * Holds the teacher's qrcode and weixinhao strings, which are null when absent from the JSON.
 */
package com.prisavan.bean;

/** 班主任信息（首页 teacherInfo）：微信二维码与微信号。 */
public class TeacherInfo {

    private String qrcode;
    private String weixinhao;

    public String getQrcode() {
        return qrcode;
    }

    public String getWeixinhao() {
        return weixinhao;
    }
}
