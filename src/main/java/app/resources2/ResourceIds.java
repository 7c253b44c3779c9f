/*
 * Holds resource id values as public static fields in two groups. The fields are not final, so
 * they are not compile-time constants: each use reads the field at run time, and any code can
 * reassign one for every later reader.
 */
package app.resources2;

public abstract class ResourceIds {
    /**
     * This group's first value, 2131361833, follows directly from the second group's last value,
     * 2131361832, even though the second group is declared below it.
     */
    public static int id_7f0a0029   = 2131361833;
    public static int id_7f0a002a   = 2131361834;
    public static int id_7f0a002b   = 2131361835;
    public static int id_7f0a002c   = 2131361836;
    public static int id_7f0a002d   = 2131361837;
    public static int id_7f0a002e   = 2131361838;
    public static int id_7f0a002f   = 2131361839;
    public static int id_7f0a0224   = 2131362340;
    public static int id_7f0a0225   = 2131362341;
    public static int id_7f0a0226   = 2131362342;
    public static int id_7f0a0227   = 2131362343;
    public static int id_7f0a0228   = 2131362344;
    public static int id_7f0a0229   = 2131362345;
    public static int id_7f0a022a   = 2131362346;
    public static int id_7f0a022b   = 2131362347;
    public static int id_7f0a022c   = 2131362348;
    public static int id_7f0a022e   = 2131362350;
    public static int id_7f0a022f   = 2131362351;
    public static int id_7f0a0230   = 2131362352;

    /**
     * Holds 26 consecutive values from 2131361807 to 2131361832, one field per value in rising
     * order.
     */
    public static int id_7f0a000f   = 2131361807;
    public static int id_7f0a0010   = 2131361808;
    public static int id_7f0a0011   = 2131361809;
    public static int id_7f0a0012   = 2131361810;
    public static int id_7f0a0013   = 2131361811;
    public static int id_7f0a0014   = 2131361812;
    public static int id_7f0a0015   = 2131361813;
    public static int id_7f0a0016   = 2131361814;
    public static int id_7f0a0017   = 2131361815;
    public static int id_7f0a0018   = 2131361816;
    public static int id_7f0a0019   = 2131361817;
    public static int id_7f0a001a   = 2131361818;
    public static int id_7f0a001b   = 2131361819;
    public static int id_7f0a001c   = 2131361820;
    public static int id_7f0a001d   = 2131361821;
    public static int id_7f0a001e   = 2131361822;
    public static int id_7f0a001f   = 2131361823;
    public static int id_7f0a0020   = 2131361824;
    public static int id_7f0a0021   = 2131361825;
    public static int id_7f0a0022   = 2131361826;
    public static int id_7f0a0023   = 2131361827;
    public static int id_7f0a0024   = 2131361828;
    public static int id_7f0a0025   = 2131361829;
    public static int id_7f0a0026   = 2131361830;
    public static int id_7f0a0027   = 2131361831;
    public static int id_7f0a0028   = 2131361832;
}
