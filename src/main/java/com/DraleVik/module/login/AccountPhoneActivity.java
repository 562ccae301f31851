package com.DraleVik.module.login;

/**
 * 账号切换登录失败后打开的手机号登录(showPage 2)或账号密码登录(showPage 3)界面，页面的选择见LoginActivity。
 */
public class AccountPhoneActivity extends LoginActivity {
}
