/*
 * Builds small JSON request bodies from an ID and hands each one to an HttpUtilHelper, together
 * with a URL from AppConfig and an integer tab. The helper's outcome is relayed through
 * MyHttpUtilHelperCallback to the HttpGetDataApiCallback given at construction. The tab travels
 * with the request and comes back unchanged in the success or error callback, so one callback
 * object can tell which request finished.
 */
package com.ixsario.daieducation.db;

import android.content.Context;

import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.util.HttpUtilHelper;

/**
 * 用于获取网络数据的API管理类
 */
public class HttpGetDataApi {
    
    private HttpUtilHelper httpUtilHelper; // Http工具类 对象
    private Context context;
    
    /**
     * Tab values sent with each request and handed back to successApiCallback and
     * errorApiCallback, so they must stay distinct from each other.
     */
    private static final int PICTURES_LOADPICTURES = 0x01; // 轮播图
    private static final int COMMENTARY_LOADCOMMENTARY = 0x02; // 课程评论
    
    public HttpGetDataApi(Context context,HttpGetDataApiCallback apiCallback) {
        super();
        this.context = context;
        this.httpUtilHelper = new HttpUtilHelper(context, new MyHttpUtilHelperCallback());
        this.apiCallback = apiCallback;
    }
    
    /*************************轮播 图********************************/
    public void getPicturesLoadPictures(String strID){
        // For strID "5" the body becomes {"sBelongsID":"5"}; the ID is placed between the quotes
        // by plain string concatenation.
        String sInput = "{\"sBelongsID\":\"" + strID + "\"}";
        httpUtilHelper.doCommandHttpJson(sInput,AppConfig.URL_GET_PICTURES_LOADPICTURES,PICTURES_LOADPICTURES);
    }
    
    /***************************课程评论 **********************************/
    public void getCommentaryLoadCommentary(String ID){
        String sInput = "{\"ID\":\"" + ID + "\"}";
        httpUtilHelper.doCommandHttpJson(sInput,AppConfig.URL_GET_COMMENTARY_LOADCOMMENTARY,COMMENTARY_LOADCOMMENTARY);
    }
    
    private HttpGetDataApiCallback apiCallback; // 回调接口 对象
    interface HttpGetDataApiCallback{
        public void successApiCallback(int tab, String result);
        public void errorApiCallback(int tab);
    }
    
    /**
     * apiCallback receives the tab of the finished request and, on success, its response body.
     */
    public class MyHttpUtilHelperCallback implements HttpUtilHelper.HttpUtilHelperCallback{

        @Override
        public void successCallback(int tab,String result) {
            apiCallback.successApiCallback(tab, result);
        }

        @Override
        public void errorCallback(int tab) {
            apiCallback.errorApiCallback(tab);
        }
        
    }
}
