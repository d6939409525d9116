/*
 * Message-count response extending RPCBaseResult with a list of ListMsg entries.
 */
package cn.evsario.model.user;

import cn.evsario.model.base.RPCBaseResult;

import java.util.List;

public class ListMsgResult extends RPCBaseResult {
    public List<ListMsg> data;
}
