/*
 * Return code and description shared by several result types; toString prints a null field as
 * 'null'.
 */
package cn.evsario.model.auth;

public class GZApiResult {

    public String retCode;
    public String retDesc;

    @Override
    public String toString() {
        return "TestResult{" +
                "retCode='" + retCode + '\'' +
                ", retDesc='" + retDesc + '\'' +
                '}';
    }
}
