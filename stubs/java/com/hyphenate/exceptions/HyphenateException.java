// Stand-in for the chat SDK: its checked error, with the SDK's error code and a description.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode) {
        super(describe(errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    private static String describe(int code) {
        switch (code) {
            case 201: return "未登录";
            case 202: return "密码错误";
            case 203: return "用户已存在";
            case 204: return "用户不存在";
            case 210: return "没有权限";
            case 600: return "群组不存在";
            case 601: return "不是群成员";
            case 602: return "群成员已满";
            case 603: return "没有群组权限";
            default: return "聊天室不存在或未加入";
        }
    }
}
