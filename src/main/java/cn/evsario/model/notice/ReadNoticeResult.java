/*
 * Read-notice response with only the fields inherited from RPCBaseResult.
 */
package cn.evsario.model.notice;

import cn.evsario.model.base.RPCBaseResult;

public class ReadNoticeResult extends RPCBaseResult{
}
