package cn.evsario.model.exInterface;

import cn.evsario.model.base.RPCBaseResult;

/**
 * 方法功能: <br/>
 * PsaqhUrlResult<br/>
 */
public class PsaqhUrlResult extends RPCBaseResult {
  /**
   * 具体返回消息
   */
  public PsaqhUrlResultData data;
}
