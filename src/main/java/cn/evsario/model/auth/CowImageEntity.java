/*
 * Image record for one cow, keyed by cow_code, with an original image URL and a thumbnail URL.
 * Field and accessor names keep the snake_case keys of the sample in the comment, and the getters
 * and setters are plain.
 */
package cn.evsario.model.auth;

public class CowImageEntity {

    /**
     * cow_code : 1104811007261
     * original_url : 原图地址
     * thumbnail_url : 缩略图地址
     */


    private String cow_code;
    private String original_url;
    private String thumbnail_url;

    public String getCow_code() {
        return cow_code;
    }

    public void setCow_code(String cow_code) {
        this.cow_code = cow_code;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public void setOriginal_url(String original_url) {
        this.original_url = original_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }
}
