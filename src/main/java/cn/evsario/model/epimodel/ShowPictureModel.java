package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * ShowPictureModel<br/>
 * <b>Info: </b><br/>
 *    图片预览
 */
public class ShowPictureModel extends EpiModel{

    private static final String TAG = ShowPictureModel.class.getSimpleName();
    
    /**
     * No constructor, so url stays null until a caller assigns it.
     */
    public String url; // 图片地址
    
}
