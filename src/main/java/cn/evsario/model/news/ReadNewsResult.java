/*
 * Read-news response with only the fields inherited from RPCBaseResult.
 */
package cn.evsario.model.news;

import cn.evsario.model.base.RPCBaseResult;

public class ReadNewsResult extends RPCBaseResult{
}
