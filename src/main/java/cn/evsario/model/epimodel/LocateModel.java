/*
 * Holds a phone location result as three strings set together by the constructor, which stores
 * longitude and latitude as text without parsing them or checking the ranges given for them.
 */
package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * LocateModel<br/>
 * <b>Info: </b><br/>
 *    获取手机定位
 */
public class LocateModel extends EpiModel{

    private static final String TAG = LocateModel.class.getSimpleName();
    
    public String position; // 位置描述
    public String longitude; // 经度(-180.0～+180.0（西经为负值）)
    public String latitude; // 纬度(-90.0～+90.0（南纬为负值）)
    
    public LocateModel(String position, String longitude, String latitude){
        this.position = position;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
