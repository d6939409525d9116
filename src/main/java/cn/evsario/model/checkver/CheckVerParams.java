/*
 * Holds os and pd for a version check, and the no-argument constructor fills in fixed default
 * values.
 */
package cn.evsario.model.checkver;

public class CheckVerParams {
    public String os;
    public String pd;

    public CheckVerParams(String os, String pd) {
        this.os = os;
        this.pd = pd;
    }

    public CheckVerParams() {
       this("android", "cn.mellerex.appexp");
    }
}
