/*
 * Describes a time-picker request with an id, a timer name, a starting timestamp and a pattern
 * string.
 */
package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * ShowTimePickerModel<br/>
 * <b>Info: </b><br/>
 *   时间选择器
 */
public class ShowTimePickerModel extends EpiModel{

    public String id;
    public long ts;
    public String pattern;
    public String timerName;
    
    /**
     * The dateStr argument is stored unchanged in the pattern field; only the names differ.
     */
    public ShowTimePickerModel(String id, long ts, String dateStr, String timerName){
        this.id = id;
        this.ts = ts;
        this.pattern = dateStr;
        this.timerName = timerName;
    }
}
