/*
 * Shows the main layout and, when the play-video button is tapped, starts HKRenderActivity with
 * the login account, password, camera IP, port, ID and slave IP passed as Intent extras under
 * fixed string keys.
 */
package com.lordeno.mellerex.show;

import cn.mellerex.pms.xmt.config.NetConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.mellerex.pms.xmt.R;

import com.lordeno.mellerex.HKRenderActivity;

public class MainActivity extends Activity {
    /**
     * These are the extra keys, and the receiving activity must read the same strings, so changing
     * a value here breaks the handoff.
     */
    String NODE_ID = "node_id";
    String DEVICE_IP = "device_ip";
    String DEVICE_PORT = "device_port";
    String DEVICE_ID = "device_id";
    String SLAVE_IP = "slave_ip";
    String USER_ACCOUNT = "user_account";
    String USER_PASSWORD = "user_password";
    // 当前登录用户账号密码
    String userAccount = "demo_user";
    String userPassword = "YOUR_PASSWORD";
    // 当前查看摄像头的ip端口ID
    String deviceIp = NetConfig.HOST;
    String devicePort = "11000";
    String deviceId = "12000542";
    String slaveIpAddr = NetConfig.HOST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_play_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, so whatever they hold when the button is
                // tapped is what gets sent.
                Intent i = new Intent(MainActivity.this, HKRenderActivity.class);
                i.putExtra(USER_ACCOUNT, userAccount);
                i.putExtra(USER_PASSWORD, userPassword);
                i.putExtra(DEVICE_ID, deviceId);
                i.putExtra(DEVICE_IP, deviceIp);
                i.putExtra(DEVICE_PORT, devicePort);
                i.putExtra(SLAVE_IP, slaveIpAddr);
                MainActivity.this.startActivity(i);
            }
        });
    }
}
