/*
 * Pulls the last "JSESSIONID...;" segment out of a cookie string, without the semicolon.
 */
package com.ralvenex.befriend.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SessionUtils {
    /**
     * 可从"JSESSIONID=2575EBE1DF9E9448BD300E9553305342.tomcat1;"中提取出[JSESSIONID=2575EBE1DF9E9448BD300E9553305342.tomcat1]
     */
    public static String extractSessionId(String cookie) {
        String sessionLabel = "JSESSIONID"; //目标
        Pattern p = Pattern.compile("(" + sessionLabel +"[^;]*;)");
        Matcher m = p.matcher(cookie);
        String sessionId = "";
        // Only segments ending in ';' match, so "a=1; JSESSIONID=X;" gives "JSESSIONID=X", but a
        // trailing segment with no semicolon yields "".
        while (m.find()) //重复找，返回最后一个
            sessionId = m.group();
        return sessionId.replace(";", "");
    }
}
