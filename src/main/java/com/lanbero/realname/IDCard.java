/*
 * Checks an ID number by length. A 15-character one must be all digits with a valid date after a
 * 19 prefix. An 18-character one must match the pattern, have a valid date in characters 6 to 13,
 * and end in the right weighted check character.
 */
package com.lanbero.realname;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号码校验
 */
public class IDCard {

    // ISO 7064 MOD 11-2 各位加权因子
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 加权和除以 11 的余数对应的校验码
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * True for an 18-digit number (the last may be X) with a real birth date and a matching check
     * digit, or a 15-digit number with a real birth date (19YYMMDD).
     */
    public static boolean IDCardValidate(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (idCard.length() == 15) {
            // The six characters from index 6 are YYMMDD and become a 19YYMMDD date.
            return idCard.matches("\\d{15}") && isBirthday("19" + idCard.substring(6, 12));
        }
        if (idCard.length() != 18 || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        if (!isBirthday(idCard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Lower-case x is accepted through toUpperCase. Example: a weighted sum of 200 leaves 2,
        // which needs X.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /**
     * yyyyMMdd 是否为不晚于今天的真实日期
     */
    private static boolean isBirthday(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects dates like 19990230 instead of rolling them into March; today's
        // date passes, since its midnight is not after now.
        format.setLenient(false);
        try {
            Date birthday = format.parse(date);
            return birthday != null && !birthday.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
