/*
 * Shared constant values: kZero, plus string keys and format labels that other classes refer to by
 * field name rather than by literal text.
 */
package com.calbelio.Common;

public class Constants {

    public static final int kZero = 0;
    public static final String u_mobile = "u_mobile";
    public static final String profile_pic = "profile_pic";
    public static final String splash_check = "splash_check";
    public static final String city = "city";
    public static final String name = "name";
    public static final String kApiExpTag = "gold_smith_api_exception";
    /**
     * Stored as plain text here; nothing in this class applies it as a date pattern.
     */
    public static final String kDOBFormat = "DD/MM/YYYY";
    public static final String kTimeStampFormat = "Time Stamp Format";
    /**
     * userCode, orderno, packge and position have a leading space in their value, so " userCode"
     * and "userCode" are different keys; every lookup must go through these fields to match.
     */
    public static final String userCode = " userCode";
    public static final String orderno = " orderno";
    public static final String packge = " packge";
    public static final String pnrno ="pnrno";
    public static final String Email="Email";
    public static final String couponCheck="couponCheck";
    public static final String PaymentCheck="PaymentCheck";
    public static final String FinalPayment="FinalPayment";
    public static final String FinalPaymentPosition = "FinalPaymentPosition";
    public static final String position = " position";
    public static final String promoCode = "promoCode";
    public static final String backCheck = "backCheck";
    public static final String UUID = "UUID";
    public static final String PayAmount = "PayAmount";
}
