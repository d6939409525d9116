package cn.evsario.model.epimodel;

import java.io.Serializable;

/**
 * <b>Class function: </b><br/>
 * EpiModel<br/>
 * <b>Info: </b><br/>
 *    引擎 model 基类
 */
public class EpiModel implements Serializable{

    /**
     * Declared explicitly so edits to this class don't change its computed stream version.
     */
    private static final long serialVersionUID = 1L;
    
}
