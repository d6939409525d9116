/*
 * Shows a date, time or date-time picker chosen by the requested pattern and returns the picked
 * moment to the page as JSON. execute stores the callback, plugin and parsed model in fields, then
 * posts a message to a Handler whose handleMessage builds the picker. The picker listeners later
 * read those same fields to build the result. Because the fields hold only the most recent call, a
 * picker still open from an earlier call reports through whichever callback and model were stored
 * last.
 */
package cn.mellerex.pms.xmt.epi.action;

import android.os.Handler;
import android.os.Message;

import cn.evsario.core.utils.DateUtils;
import cn.evsario.core.widget.time.DateTimePicker;
import cn.evsario.core.widget.time.IndexControlView;
import cn.evsario.core.widget.time.TimePicker;
import cn.evsario.model.epimodel.ShowTimePickerModel;
import cn.evsario.model.epimodel.ShowTimePickerResultModel;

import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class ShowTimePicker extends AbstractActionPlugin {
    static String TAG = "ShowTimePicker";

    /**
     * Message codes for the three picker kinds; only their being distinct matters to the switch.
     */
    private final int FLG_YYYYMMDD = 100;
    private final int FLG_HHmm = 200;
    private final int FLG_OTHER = 900;

    /**
     * Set on every execute and read later from picker listeners, so these outlive the call that
     * set them.
     */
    private CordovaPlugin mCordovaPlugin;
    private CallbackContext mCallbackContext;
    private ShowTimePickerModel mModel;

    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that constructs
     * this object, so pickers are created on that thread rather than on the thread calling
     * execute.
     */
    private Handler commHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case FLG_YYYYMMDD:
                    IndexControlView timeSelector = new
                            IndexControlView(mCordovaPlugin.cordova.getActivity());
                    timeSelector.show(new IndexControlView.OnDatePickerListener() {
                        @Override
                        public void onResult(Date date) {

                            // The result holds the request id, the time formatted with the
                            // requested pattern, the raw milliseconds and the timerName,
                            // serialized with Gson and sent as a success string; the other two
                            // listeners build the same result.
                            String id = mModel.id;
                            long dateTs = date.getTime();
                            String dateStr = DateUtils.formatDate(dateTs, mModel.pattern);
                            String timerName = mModel.timerName;
                            ShowTimePickerResultModel pickerResultModel = new ShowTimePickerResultModel(
                                    id, dateStr, dateTs, timerName);
                            String timeResult = getGson().toJson(pickerResultModel, ShowTimePickerResultModel.class);
                            mCallbackContext.success(timeResult);
                        }
                    }, new Date(mModel.ts), mModel.pattern, mModel.timerName);
                    break;
                case FLG_HHmm:
                    TimePicker timePicker = new TimePicker(mCordovaPlugin.cordova.getActivity());
                    timePicker.show(new TimePicker.OnDatePickerListener() {
                        @Override
                        public void onResult(Date date) {

                            String id = mModel.id;
                            long dateTs = date.getTime();
                            String dateStr = DateUtils.formatDate(dateTs, mModel.pattern);
                            String timerName = mModel.timerName;
                            ShowTimePickerResultModel pickerResultModel = new ShowTimePickerResultModel(
                                    id, dateStr, dateTs, timerName);
                            String timeResult = getGson().toJson(pickerResultModel, ShowTimePickerResultModel.class);
                            mCallbackContext.success(timeResult);
                        }
                    }, new Date(mModel.ts), mModel.pattern, mModel.timerName);
                    break;
                case FLG_OTHER:

                    DateTimePicker otherTimePicker = new DateTimePicker(mCordovaPlugin.cordova.getActivity());
                    otherTimePicker.show(new DateTimePicker.OnDatePickerListener() {
                        @Override
                        public void onResult(Date date) {

                            String id = mModel.id;
                            long dateTs = date.getTime();
                            String dateStr = DateUtils.formatDate(dateTs, mModel.pattern);
                            String timerName = mModel.timerName;
                            ShowTimePickerResultModel pickerResultModel = new ShowTimePickerResultModel(
                                    id, dateStr,
                                    dateTs, timerName);
                            String timeResult = getGson().toJson(pickerResultModel, ShowTimePickerResultModel.class);
                            mCallbackContext.success(timeResult);
                        }
                    }, new Date(mModel.ts), mModel.pattern, mModel.timerName);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public CallbackContext execute(String action, String args, CallbackContext callbackContext, CordovaPlugin plugin) throws JSONException {
        mCallbackContext = callbackContext;
        mCordovaPlugin = plugin;
        mModel = getGson().fromJson(args, ShowTimePickerModel.class);

        if (mModel != null) {
            // Exact string matches pick the picker: "yyyy-MM-dd" gives IndexControlView, "HH:mm"
            // gives TimePicker, and anything else, for example "yyyy/MM/dd" or a null pattern,
            // falls through to DateTimePicker.
            if ("yyyy-MM-dd".equals(mModel.pattern)) {
                commHandler.sendEmptyMessage(FLG_YYYYMMDD);
            } else if ("HH:mm".equals(mModel.pattern)) {
                commHandler.sendEmptyMessage(FLG_HHmm);
            } else {
                commHandler.sendEmptyMessage(FLG_OTHER);
            }
        } else {
            // Only args that parse to null reach this error; otherwise success is sent later from
            // a picker listener.
            callbackContext.error("出错");
        }

        return callbackContext;
    }
}
