/*
 * Offers twenty string slots, Arg1 through Arg20, each with its own getter and setter and no link
 * to the others. Unlike the map in ArgsEntry, slots are fixed fields reached only by name, with no
 * indexed access. Every setter overwrites its field, so an instance can change after it is built.
 * Nothing checks, trims or converts the values.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

public class ImmutableArgsEntry {
    /**
     * Each slot is null until its setter runs, so getters return null for slots never filled.
     */
    private String Arg1;
    private String Arg2;
    private String Arg3;
    private String Arg4;
    private String Arg5;
    private String Arg6;
    private String Arg7;
    private String Arg8;
    private String Arg9;
    private String Arg10;
    private String Arg11;
    private String Arg12;
    private String Arg13;
    private String Arg14;
    private String Arg15;
    private String Arg16;
    private String Arg17;
    private String Arg18;
    private String Arg19;
    /**
     * Arg20 is the last slot; holding a twenty-first value takes a new field and accessor pair.
     */
    private String Arg20;

    public String getArg1() {
        return Arg1;
    }

    /**
     * Stores the reference as given, null included, with no length or content check; the other
     * setters behave the same way.
     */
    public void setArg1(final String arg1) {
        Arg1 = arg1;
    }

    public String getArg2() {
        return Arg2;
    }

    public void setArg2(final String arg2) {
        Arg2 = arg2;
    }

    public String getArg3() {
        return Arg3;
    }

    public void setArg3(final String arg3) {
        Arg3 = arg3;
    }

    public String getArg4() {
        return Arg4;
    }

    public void setArg4(final String arg4) {
        Arg4 = arg4;
    }

    public String getArg5() {
        return Arg5;
    }

    public void setArg5(final String arg5) {
        Arg5 = arg5;
    }

    public String getArg6() {
        return Arg6;
    }

    public void setArg6(final String arg6) {
        Arg6 = arg6;
    }

    public String getArg7() {
        return Arg7;
    }

    public void setArg7(final String arg7) {
        Arg7 = arg7;
    }

    public String getArg8() {
        return Arg8;
    }

    public void setArg8(final String arg8) {
        Arg8 = arg8;
    }

    public String getArg9() {
        return Arg9;
    }

    public void setArg9(final String arg9) {
        Arg9 = arg9;
    }

    public String getArg10() {
        return Arg10;
    }

    public void setArg10(final String arg10) {
        Arg10 = arg10;
    }

    public String getArg11() {
        return Arg11;
    }

    public void setArg11(final String arg11) {
        Arg11 = arg11;
    }

    public String getArg12() {
        return Arg12;
    }

    public void setArg12(final String arg12) {
        Arg12 = arg12;
    }

    public String getArg13() {
        return Arg13;
    }

    public void setArg13(final String arg13) {
        Arg13 = arg13;
    }

    public String getArg14() {
        return Arg14;
    }

    public void setArg14(final String arg14) {
        Arg14 = arg14;
    }

    public String getArg15() {
        return Arg15;
    }

    public void setArg15(final String arg15) {
        Arg15 = arg15;
    }

    public String getArg16() {
        return Arg16;
    }

    public void setArg16(final String arg16) {
        Arg16 = arg16;
    }

    public String getArg17() {
        return Arg17;
    }

    public void setArg17(final String arg17) {
        Arg17 = arg17;
    }

    public String getArg18() {
        return Arg18;
    }

    public void setArg18(final String arg18) {
        Arg18 = arg18;
    }

    public String getArg19() {
        return Arg19;
    }

    public void setArg19(final String arg19) {
        Arg19 = arg19;
    }

    public String getArg20() {
        return Arg20;
    }

    /**
     * Like every setter here, this replaces only its own field and leaves the other nineteen
     * untouched.
     */
    public void setArg20(final String arg20) {
        Arg20 = arg20;
    }
}
