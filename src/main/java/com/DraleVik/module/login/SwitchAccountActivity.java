package com.DraleVik.module.login;

/**
 * 退出登录后再登录时打开的账号切换界面(showPage 1)，页面的选择见LoginActivity。
 */
public class SwitchAccountActivity extends LoginActivity {
}
