/*
 * Module-list response extending RPCBaseResult with a list of ListModule entries.
 */
package cn.evsario.model.user;

import cn.evsario.model.base.RPCBaseResult;

import java.util.List;

public class ListModuleResult extends RPCBaseResult {
    public List<ListModule> data;
}
