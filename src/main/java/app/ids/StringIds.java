/*
 * Holds fifteen string resource ids as public static ints that are not final, so readers get the
 * current value at use time rather than an inlined constant, and any code may reassign them.
 */
package app.ids;

public abstract class StringIds {

    public static int stringId1 = 2131951713;
    public static int stringId2 = 2131951714;
    public static int stringId3 = 2131951715;
    public static int stringId4 = 2131951716;
    public static int stringId5 = 2131951717;
    public static int stringId6 = 2131951718;
    public static int stringId7 = 2131951719;
    public static int stringId8 = 2131951720;
    public static int stringId9 = 2131951722;
    public static int stringId10 = 2131951723;
    public static int stringId11 = 2131951724;
    public static int stringId12 = 2131951725;
    public static int stringId13 = 2131951726;
    public static int stringId14 = 2131951727;
    public static int stringId15 = 2131951728;
}
