package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * ShowPlayModel<br/>
 * <b>Info: </b><br/>
 *   视频播放
 */
public class ShowPlayModel extends EpiModel{

    private static final String TAG = ShowPlayModel.class.getSimpleName();
    
    public String deviceId;//监控设备ID
    public String deviceIp;//设备IP，设备映射IP
    /**
     * The port is held as a string, so callers must parse it before any numeric use.
     */
    public String devicePort;//设备播放接口
    public String slaveIpAddr;//流媒体ip和端口
    public String user_account;//用户名
    public String user_password;//密码

}
