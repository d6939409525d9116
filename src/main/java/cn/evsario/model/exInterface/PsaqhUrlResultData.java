package cn.evsario.model.exInterface;

/**
 * 方法功能: <br/>
 * PsaqhUrlResultData<br/>
 */
public class PsaqhUrlResultData {
    /**
     * This is the only field, and callers read url directly as a plain string.
     */
    public String url;
}
