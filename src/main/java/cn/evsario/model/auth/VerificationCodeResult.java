/*
 * Declares no members, so it has only the code and msg of RPCBaseResult.
 */
package cn.evsario.model.auth;

import cn.evsario.model.base.RPCBaseResult;

public class VerificationCodeResult extends RPCBaseResult {
}
