/*
 * Masks phone numbers, names and ID numbers by keeping a few leading and trailing characters and
 * replacing the rest with asterisks.
 */
package com.lanrenia.sdk.util;

/**
 * 手机号 / 姓名 / 身份证号 打码
 */
public class PhoneMasker {

    public static boolean isPhoneNumber(String text) {
        // matches needs the whole string to fit: exactly eleven digits starting with 1, so spaces
        // or a country prefix fail.
        return text != null && text.matches("1\\d{10}");
    }

    /** 138****8000 */
    public static String mask(String phone) {
        // Strings shorter than 7 return unchanged; at length 7 the two kept ends overlap, so
        // "1234567" becomes "123****4567".
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** 张** */
    public static String maskName(String name) {
        // Null and single characters come back unchanged.
        if (name == null || name.length() < 2) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /** 1101**********1234 */
    public static String maskIdCard(String idcard) {
        // At length 8 every character is kept and no asterisk is added.
        if (idcard == null || idcard.length() < 8) {
            return idcard;
        }
        StringBuilder sb = new StringBuilder(idcard.substring(0, 4));
        for (int i = 4; i < idcard.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idcard.substring(idcard.length() - 4)).toString();
    }
}
