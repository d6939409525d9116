/*
 * Screen that starts the QR scanner as soon as its actions are set up, then shows either the
 * scanned text or a failure message.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.content.Intent;
import android.widget.TextView;

import cn.evsario.core.appbase.WePiEEActivity;
import cn.mellerex.pms.xmt.R;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

/**
 * 扫一扫：扫描二维码并显示扫到的内容
 */
public class BarcodeReader extends WePiEEActivity {

    /**
     * Identifies the scanner's result in onActivityResult; other request codes are ignored.
     */
    private static final int SCAN_REQ = 9990;

    private TextView mScanResult;

    @Override
    protected void setupViews() {
        mScanResult = (TextView) findViewById(R.id.tv_scan_result);
        setActionBarBack(true);
        setActionBarTitle(R.string.scan_title);
    }

    @Override
    protected void setupActions() {
        // Runs on each setup, so the scanner opens as soon as the screen does.
        startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_REQ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SCAN_REQ) {
            return;
        }
        // Text is shown only for an OK result with result_type 1. A cancel, missing data or any
        // other type shows the failure string.
        if (resultCode == RESULT_OK && data != null && data.getIntExtra("result_type", 0) == 1) {
            mScanResult.setText(data.getStringExtra("result_string"));
        } else {
            mScanResult.setText(R.string.scan_failed);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.barcode_reader;
    }
}
