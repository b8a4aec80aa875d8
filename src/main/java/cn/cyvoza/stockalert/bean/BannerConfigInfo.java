/*
 * Serializable configuration for a banner area: top and middle background image URLs, an isUse
 * int, a list of BannerImg slides and a list of FunctionBean icons, as sketched in the class
 * Javadoc. bannerImages is public and also has a getter and setter, and both reach the same field.
 * Each BannerImg keeps image, url, title, summary and sort as public fields and the rest behind
 * accessors.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;
import java.util.List;

public class BannerConfigInfo implements Serializable {


    /**
     * bannerImages : [{"image":"image...","url":"url...","title":"title..."}]
     * topBackgroundImageUrl : bkimage...
     * midBackgroundImageUrl : bkimage...
     * bannerIconsArr : [{"icon":"icon1...","url":"url...","title":"title..."},{"icon":"icon2...","url":"url...","title":"title..."},{"icon":"icon3...","url":"url...","title":"title..."},{"icon":"icon4...","url":"url...","title":"title..."}]
     * isUse :
     */

    private String topBackgroundImageUrl;
    private String midBackgroundImageUrl;
    /**
     * isUse is a primitive int, so it reads 0 until set.
     */
    private int isUse;
    public List<BannerImg> bannerImages;
    private List<FunctionBean> bannerIconsArr;

    public List<BannerImg> getBannerImages() {
        return bannerImages;
    }

    public void setBannerImages(List<BannerImg> bannerImages) {
        this.bannerImages = bannerImages;
    }

    public List<FunctionBean> getBannerIconsArr() {
        return bannerIconsArr;
    }

    public void setBannerIconsArr(List<FunctionBean> bannerIconsArr) {
        this.bannerIconsArr = bannerIconsArr;
    }


    public String getMidBackgroundImageUrl() {
        return midBackgroundImageUrl;
    }

    public void setMidBackgroundImageUrl(String midBackgroundImageUrl) {
        this.midBackgroundImageUrl = midBackgroundImageUrl;
    }


    public String getTopBackgroundImageUrl() {
        return topBackgroundImageUrl;
    }

    public void setTopBackgroundImageUrl(String topBackgroundImageUrl) {
        this.topBackgroundImageUrl = topBackgroundImageUrl;
    }

    public int getIsUse() {
        return isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    /**
     * Static nested, so instances need no enclosing BannerConfigInfo; it is Serializable so that
     * lists of it can be written along with the outer object.
     */
    public static class BannerImg implements Serializable {
        private String imageVerson;
        public String image;
        private String _id;
        private String image_new;
        public String url;
        public String title;
        public String summary;
        public int sort;

        public String getImageVerson() {
            return imageVerson;
        }

        public void setImageVerson(String imageVerson) {
            this.imageVerson = imageVerson;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getImage_new() {
            // A null image_new comes back as an empty string, so callers can use string methods on
            // the result without a null check.
            if(image_new == null) {
                return "";
            }
            return image_new;
        }

        public void setImage_new(String image_new) {
            this.image_new = image_new;
        }
    }


}
