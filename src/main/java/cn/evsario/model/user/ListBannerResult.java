/*
 * Banner-list response extending RPCBaseResult with a list of ListBanner entries.
 */
package cn.evsario.model.user;

import cn.evsario.model.base.RPCBaseResult;

import java.util.List;

public class ListBannerResult extends RPCBaseResult {
    public List<ListBanner> data;
}
