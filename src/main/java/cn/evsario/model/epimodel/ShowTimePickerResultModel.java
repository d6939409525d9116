/*
 * Carries a time-picker result with the same id and timerName fields as the request, plus the
 * chosen date both as a string and as a long timestamp.
 */
package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * ShowTimePickerResultModel<br/>
 * <b>Info: </b><br/>
 *   返回时间选择器结果
 */
public class ShowTimePickerResultModel extends EpiModel{

    public String id;
    public String dateStr;
    public long dateTs;
    public String timerName;
    
    public ShowTimePickerResultModel(String id, String dateStr, long dateTs, String timerName){
        this.id = id;
        this.dateStr = dateStr;
        this.dateTs = dateTs;
        this.timerName = timerName;
    }
}
