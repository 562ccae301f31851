/*
 * A callback that receives a chosen phone number together with its user name, to fill into input
 * fields.
 */
package com.DraleVik.wight;

/**
 * 选中一个手机号记录时回填到输入框。
 */
public interface PhoneSelectListener {
    void fillPhone(String phone, String userName);
}
