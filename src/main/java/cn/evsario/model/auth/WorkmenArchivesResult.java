/*
 * Adds a WorkmenArchives payload to the code and msg fields of RPCBaseResult.
 */
package cn.evsario.model.auth;

import cn.evsario.model.base.RPCBaseResult;

public class WorkmenArchivesResult extends RPCBaseResult {
    public WorkmenArchives data;
}
