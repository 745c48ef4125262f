/*
 * String helpers: emptiness checks, splitting text into longs, compact UUIDs, and random passwords
 * built with SecureRandom from four character groups, whose letters leave out I, O, l and o and
 * whose digits leave out 0 and 1.
 */
package com.lenovo.LDFMServer.utils.string;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import java.security.SecureRandom;
import java.util.List;

/**
 * 字符串工具类
 */
public class StrUtils {

    private static final String UPPER = "ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String LOWER = "abcdefghijkmnpqrstuvwxyz";
    private static final String DIGITS = "23456789";
    private static final String SPECIAL = "!@#$%^&*";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static List<Long> splitToLong(String str, String separator) {
        // Parts are trimmed and empty parts dropped; a non-numeric part throws
        // NumberFormatException.
        return StrUtil.split(str, separator, true, true).stream().map(Long::valueOf).toList();
    }

    public static String getUUID() {
        // 32 hex characters with no dashes.
        return IdUtil.fastSimpleUUID();
    }

    /**
     * A random password of the given length holding upper and lower case letters, digits and
     * special characters, so that it passes the password strength rule
     */
    public static String generateRandomPassword(int length) {
        String[] groups = {UPPER, LOWER, DIGITS, SPECIAL};
        String all = UPPER + LOWER + DIGITS + SPECIAL;
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // The first four characters come one from each group, so a length of 4 or more holds
            // all four kinds. Later characters come from all groups together, a length below 4
            // leaves out the later groups, and 0 or a negative length gives an empty string.
            String source = i < groups.length ? groups[i] : all;
            // Inserting at a random index shuffles while building, so the guaranteed characters
            // don't stay at the front. Example: for length 6, an upper, lower, digit and special,
            // then two from all groups, each land at a random index.
            password.insert(RANDOM.nextInt(password.length() + 1), source.charAt(RANDOM.nextInt(source.length())));
        }
        return password.toString();
    }

}
