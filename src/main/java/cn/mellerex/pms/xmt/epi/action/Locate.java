/*
 * Gets the device location and sends its street address with its coordinates to the page. execute
 * stores the callback, then creates a reverse geocoder and a location client and starts the
 * client. The first non-null fix stops the client and asks for a reverse geocode. When that
 * succeeds, the page gets a JSON LocateModel, and the stored callback is cleared so it answers
 * only once.
 */
package cn.mellerex.pms.xmt.epi.action;

import cn.evsario.model.epimodel.LocateModel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * 获取地理位置信息
 */
public class Locate extends AbstractActionPlugin implements OnGetGeoCoderResultListener {

    private static final String TAG = Locate.class.getSimpleName();


    /**
     * Created in each execute call; it is stopped by the listener after the first fix.
     */
    LocationClient mLocClient;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Created in each execute call, with this class registered to receive its results.
     */
    GeoCoder mSearch = null;

    /**
     * Holds the pending callback between execute and the asynchronous geocode result; it is set to
     * null after the first success.
     */
    CallbackContext callbackContext;


    @Override
    public CallbackContext execute(String action, String rawArgs, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {

        // Stored before the client starts, so the callback is in place when a result arrives.
        this.callbackContext = callbackContext;
        mSearch = GeoCoder.newInstance();
        // The listener must be registered before the location client runs, since the fix triggers
        // the search at once.
        mSearch.setOnGetGeoCodeResultListener(this);
        mLocClient = new LocationClient(plugin.cordova.getActivity());
        mLocClient.registerLocationListener(myListener);
        mLocClient.start();

        return callbackContext;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On a failed search nothing is sent, and the callback stays stored.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //定位地址失败
        } else {
            // The coordinates come from the geocode result, not from the raw fix.
            double latitude = result.getLocation().latitude;
            double longitude = result.getLocation().longitude;
            String position = result.getAddress();

            // The constructor takes longitude before latitude, and both are sent as strings.
            LocateModel locateModel = new LocateModel(position, String.valueOf(longitude), String.valueOf(latitude));
            String locateStr = getGson().toJson(locateModel, LocateModel.class);
            if (callbackContext != null) {
                callbackContext.success(locateStr);
                // Cleared so that a second geocode result cannot answer the same callback again.
                callbackContext = null;
            }
        }

    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location != null) {
                // Null fixes are ignored and the client keeps running until a real fix arrives.
                LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
                //反Geo搜索
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(ptCenter));
                // Stopped after the first usable fix, so each execute call asks for one reverse
                // geocode.
                mLocClient.stop();
            }
        }
    }


}
