package com.valvatro.datenote.constant;

/**
 * 常量定义. 这里存放APP内全局所需要用到的静态变量
 */
public interface Constant {
    /**
     * 用户协议
     */
    String USER_AGREEMENT_URL = "https://app.example/privacy/user_contract.html";
    /**
     * 隐私政策
     */
    String PRIVACY_URL = "https://app.example/privacy/privacy.html";
}
