/*
 * Serializable pair of a URL and an integer progress value, both set by the constructor.
 */
package cn.evsario.integration.vo;

import java.io.Serializable;

public class LoadingProgress implements Serializable {
    public String url;
    public int progress;
    public LoadingProgress(String url, int progress){
        this.url = url;
        this.progress = progress;
    }
}
