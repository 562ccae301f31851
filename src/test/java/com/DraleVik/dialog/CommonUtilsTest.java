/*
 * Checks two helpers. In the phone rule, 12800138000 fails on its second digit, the 10- and
 * 12-digit numbers fail on length, and a letter, empty or null input fails. HashUtil.hash must
 * give the standard lowercase MD5 digests of "abc" and the empty string.
 */
package com.DraleVik.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void aPhoneNumberIsElevenDigitsStartingWith13To19() {
        assertTrue(CommonUtils.isPhoneNumber("13800138000"));
        assertTrue(CommonUtils.isPhoneNumber("19912345678"));
        assertFalse(CommonUtils.isPhoneNumber("12800138000"));
        assertFalse(CommonUtils.isPhoneNumber("1380013800"));
        assertFalse(CommonUtils.isPhoneNumber("138001380001"));
        assertFalse(CommonUtils.isPhoneNumber("1380013800a"));
        assertFalse(CommonUtils.isPhoneNumber(""));
        assertFalse(CommonUtils.isPhoneNumber(null));
    }

    @Test
    public void thePasswordHashIsLowerCaseHexMd5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.hash("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashUtil.hash(""));
    }
}
