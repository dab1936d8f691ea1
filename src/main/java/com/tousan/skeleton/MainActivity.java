/*
 * Flutter activity that opens the native channel and hands all its calls to a BridgeCallAdapter.
 * Its public fields are shared state that callbacks elsewhere read and write, such as the login
 * map and result held while the compliance check runs. replyWithAccount answers a result with the
 * account's four fields.
 */
package com.tousan.skeleton;

import app.ads.BootstrapOptions;
import app.ads.BridgeCallAdapter;

import com.taptap.sdk.login.TapTapAccount;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FlutterActivity {
    public static final String CHANNEL = "com.tousan.skeleton/native";

    public MethodChannel channel;
    public MethodChannel.Result pendingResult;
    public Object loginResult;
    public BootstrapOptions bootstrapOptions;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // channel stays null until this runs, and callbacks such as UpdateCallback send through
        // it.
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(new BridgeCallAdapter(this, 0));
    }

    public void replyWithAccount(TapTapAccount account, MethodChannel.Result result) {
        Map<String, Object> map = new HashMap<>();
        map.put("openId", account.getOpenId());
        map.put("unionId", account.getUnionId());
        map.put("name", account.getName());
        map.put("avatar", account.getAvatar());
        // Answers the result once; a null account field goes into the map as a null value.
        result.success(map);
    }
}
