/*
 * Base result carrying a string status code and a message, with constants for the success and
 * error code values.
 */
package cn.evsario.model.base;

import java.io.Serializable;

public class RPCBaseResult implements Serializable {
    public static final String CODE_SUCCESS = "0";
    public static final String CODE_ERROR = "1";
    public String code;
    public String msg;

    public RPCBaseResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * The no-argument constructor leaves code and msg null until they are assigned.
     */
    public RPCBaseResult() {
    }
}
