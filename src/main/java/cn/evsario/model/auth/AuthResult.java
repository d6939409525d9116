/*
 * Extends RPCBaseResult with a data field holding the AuthResultData payload.
 */
package cn.evsario.model.auth;

import cn.evsario.model.base.RPCBaseResult;

/**
 * Description: AuthResult
 */

public class AuthResult extends RPCBaseResult {
    public AuthResultData data;
}
