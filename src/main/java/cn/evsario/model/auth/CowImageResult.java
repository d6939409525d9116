/*
 * Response from uploading and comparing an ear-tag image: a flag saying whether the image was
 * uploaded, plus a nested CowInfoBean with the image type and the original and thumbnail URLs.
 */
package cn.evsario.model.auth;

/**
 * @note 概述：耳标图片上传、对比返回数据实体
 */

public class CowImageResult {

    /**
     * isUploaded : true
     * cowInfo : {"cowImageType":"URL","originUrl":"原图地址","thumbnailUrl":"缩略图地址"}
     */

    private boolean isUploaded;
    private CowInfoBean cowInfo;

    /**
     * Returns isUploaded; the doubled isIs prefix is the accessor's actual name, so callers must
     * use it as written.
     */
    public boolean isIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public CowInfoBean getCowInfo() {
        return cowInfo;
    }

    public void setCowInfo(CowInfoBean cowInfo) {
        this.cowInfo = cowInfo;
    }

    /**
     * Static nested class, so it can be created without an enclosing CowImageResult; its fields
     * mirror the cowInfo object in the sample.
     */
    public static class CowInfoBean {
        /**
         * cowImageType : URL
         * originUrl : 原图地址
         * thumbnailUrl : 缩略图地址
         */

        private String cowImageType;
        private String originUrl;
        private String thumbnailUrl;

        public String getCowImageType() {
            return cowImageType;
        }

        public void setCowImageType(String cowImageType) {
            this.cowImageType = cowImageType;
        }

        public String getOriginUrl() {
            return originUrl;
        }

        public void setOriginUrl(String originUrl) {
            this.originUrl = originUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }
    }
}
