package com.fenratia.navratrilab.Webservice_data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class wd_data {

    @SerializedName("appData")
    @Expose
    public List<AppDatum> appData = null;

    public class AppDatum {

        @SerializedName("pic")
        @Expose
        public String pic;

    }
}
