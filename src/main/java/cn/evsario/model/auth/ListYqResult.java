/*
 * Extends RPCBaseResult with a list of ListYqData entries.
 */
package cn.evsario.model.auth;

import cn.evsario.model.base.RPCBaseResult;

import java.util.List;

public class ListYqResult extends RPCBaseResult {
    public List<ListYqData> data;
}
