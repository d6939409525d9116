/*
 * Adds a CheckVerResultData payload to the code and msg of RPCBaseResult.
 */
package cn.evsario.model.checkver;

import cn.evsario.model.base.RPCBaseResult;

public class CheckVerResult extends RPCBaseResult {
    public CheckVerResultData data;
}
