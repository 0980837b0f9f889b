package com.jalsalin.origins.otools;

/** The flags the bridges guard their branches with: all true, so each guarded branch runs as meant. */
public class LogicTools {
    public static boolean GetBoolT_1() { return true; }
    public static boolean GetBoolT_2() { return true; }
    public static boolean GetBoolT_3() { return true; }
    public static boolean GetBoolT_4() { return true; }
    public static boolean GetBoolT_5() { return true; }
    public static boolean GetBoolT_7() { return true; }
    public static boolean GetTrue() { return true; }
    public static String GetBlank() { return ""; }
    public static int Get0(int value) { return 0; }
    public static int Get1(int value) { return 1; }
    // Called only on the branch the flags never take.
    public static void Func_1(int seed) { }
    public static void Func_2(int seed) { }
    public static void Func_3(int seed) { }
}
