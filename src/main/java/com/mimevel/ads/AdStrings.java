package com.mimevel.ads;

public abstract class AdStrings {
    /**
     * Fixed int values in plain numeric form. The fields are not final, so an assignment anywhere
     * replaces the value for every reader. Nothing here links a value to its name except the
     * order.
     */
    public static int adStringOne = 2131951644;
    public static int adStringTwo = 2131951645;
    public static int adStringThree = 2131951646;
    public static int adStringFour = 2131951647;
    public static int adStringFive = 2131951649;
    public static int adStringSix = 2131951650;
    public static int adStringSeven = 2131951651;
    public static int adStringEight = 2131951652;
    public static int adStringNine = 2131951653;
    public static int adStringTen = 2131951654;
    public static int adStringEleven = 2131951655;
    public static int adStringTwelve = 2131951656;
    public static int adStringThirteen = 2131951657;
    public static int adStringFourteen = 2131951658;
    public static int adStringFifteen = 2131951659;
    public static int adStringSixteen = 2131951660;
    public static int adStringSeventeen = 2131951661;
    public static int adStringEighteen = 2131951662;
}
