/*
 * Notice-list response extending RPCBaseResult, with one ListNotice as data.
 */
package cn.evsario.model.notice;

import cn.evsario.model.base.RPCBaseResult;

public class ListNoticeResult extends RPCBaseResult {
    public ListNotice data;
}
