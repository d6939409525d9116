/*
 * Builds an MD5 token from the stored account and the client id and secret of the vendor entry
 * whose name matches a fixed string in the cached SI list. It then sends the token and account
 * asynchronously to the session-update call of ShopService. Nothing is returned, the response body
 * is ignored, and a failure is only logged.
 */
package cn.mellerex.pms.xmt.home.viewmodel;

import android.util.Log;

import cn.mellerex.pms.xmt.base.MD5Util;
import cn.mellerex.pms.xmt.config.NetConfig;
import cn.evsario.api.remote.ShopService;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.model.auth.GetLoginOut;
import cn.evsario.model.auth.GetSIListResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeUpdateModel {
    private static final String TAG="HomeUpdateModel";
    /**
     *  更新token，isData为1时不更新
     */
    public static void updateSession(int isData)
    {
        if (isData==1)
        return;
        String clientId="";
        String clientSecret="";
        String token="";
        GetSIListResult  app=WEBConfig.SiList;
        if (app!=null)
        {
            // Every entry is checked, so if several match, the token from the last matching entry
            // wins.
            for(int i=0;i<app.data.size();i++)
            {
                String vendorName=app.data.get(i).vendorName;
                String account=WEBConfig.account;
                if (vendorName.equals("北研"))
                {
                 clientId=app.data.get(i).clientId;
                 clientSecret=app.data.get(i).clientSecret;
                 // The parts are joined with no separators: account "a", clientId "b" and secret
                 // "c" give "account=aclientId=bclientSecret=c", which is then hashed.
                 String authorName="account="+account+"clientId="+clientId+"clientSecret="+clientSecret;
                    try {
                        token=MD5Util.md5Digest(authorName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // An empty token means no entry matched or hashing failed, and then no request is
            // sent.
            if (!token.equals(""))
            {
                Log.i(TAG, "updateSession: 更新了token"+isData);
                Retrofit retrofit=new Retrofit.Builder()
                        .baseUrl(NetConfig.BASE_PORT)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                ShopService s=retrofit.create(ShopService.class);
                Call<GetLoginOut> call = s.updataSession(WEBConfig.account,token);
                // enqueue returns at once; the callbacks run later, after this method has
                // returned.
                call.enqueue(new Callback<GetLoginOut>() {
                    @Override
                    public void onResponse(Call<GetLoginOut> call, Response<GetLoginOut> response) {

                    }
                    @Override
                    public void onFailure(Call<GetLoginOut> call, Throwable t) {
                        Log.i(TAG, "onResponse:22 "+call.toString());
                    }
                });
            }

        }
    }
}
