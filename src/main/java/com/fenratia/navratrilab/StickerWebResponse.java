/*
 * Gson model of the store listing JSON: a top-level sticker_data array whose entries map onto
 * StickerDatum, with every field kept as a String, including id and the isActive/isDeleted flags.
 * Store_screen reads itemName, previewImage and zipFile from these entries.
 */
package com.fenratia.navratrilab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerWebResponse {

    /**
     * Stays null when the JSON has no sticker_data key. Store_screen's loop over it then throws,
     * and that exception is routed to its failure path.
     */
    @SerializedName("sticker_data")
    @Expose
    public List<StickerDatum> stickerData = null;

    public class StickerDatum {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("category_name")
        @Expose
        public String categoryName;
        @SerializedName("sub_category_name")
        @Expose
        public String subCategoryName;
        @SerializedName("preview_image")
        @Expose
        public String previewImage;
        @SerializedName("promo_image")
        @Expose
        public String promoImage;
        @SerializedName("item_name")
        @Expose
        public String itemName;
        @SerializedName("free_paid")
        @Expose
        public String freePaid;
        @SerializedName("zip_file")
        @Expose
        public String zipFile;
        @SerializedName("subcat_id")
        @Expose
        public String subcatId;
        @SerializedName("isActive")
        @Expose
        public String isActive;
        @SerializedName("isDeleted")
        @Expose
        public String isDeleted;

    }
}
