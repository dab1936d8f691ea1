/*
 * Answers the activity's pending Flutter method-channel result when a compliance check reports
 * back. Code 500 sends the stored loginResult, and codes 1000 and 1001 send distinct errors. Each
 * of these three clears pendingResult, so a result is answered at most once.
 */
package app.ads;

import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.login.TapTapLogin;
import com.tousan.skeleton.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class ComplianceCallback implements TapTapComplianceCallback {

    public final MainActivity activity;

    public ComplianceCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplianceResult(int code, Map map) {
        // Any other code is ignored and leaves pendingResult set, so a later callback can still
        // answer it.
        switch (code) {
            case 500:
                MethodChannel.Result result = this.activity.pendingResult;
                if (result != null) {
                    result.success(this.activity.loginResult);
                }
                this.activity.pendingResult = null;
                return;
            case 1000:
                MethodChannel.Result result2 = this.activity.pendingResult;
                if (result2 != null) {
                    result2.error("COMPLIANCE_EXITED", "", null);
                }
                this.activity.pendingResult = null;
                return;
            case 1001:
                // Only code 1001 logs out of TapTap, and it does so before the error reaches
                // Flutter.
                TapTapLogin.logout();
                MethodChannel.Result result3 = this.activity.pendingResult;
                if (result3 != null) {
                    result3.error("COMPLIANCE_SWITCH_ACCOUNT", "", null);
                }
                this.activity.pendingResult = null;
                return;
            default:
                return;
        }
    }
}
