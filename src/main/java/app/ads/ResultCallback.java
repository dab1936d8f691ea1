/*
 * Answers a Flutter method-channel result with a fixed value picked by caseIndex: true for 0,
 * "rewarded" for 1 and 3, and "dismissed" for 2 and any other index. Each invoke sends one success
 * reply and returns Unit to satisfy Function0.
 */
package app.ads;

import kotlin.Unit;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.functions.Function0;

public final class ResultCallback implements Function0 {

    public final int caseIndex;
    public final MethodChannel.Result result;

    public ResultCallback(MethodChannel.Result result, int caseIndex) {
        this.caseIndex = caseIndex;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.caseIndex) {
            case 0:
                this.result.success(Boolean.TRUE);
                return unit;
            case 1:
                this.result.success("rewarded");
                return unit;
            case 2:
                this.result.success("dismissed");
                return unit;
            case 3:
                this.result.success("rewarded");
                return unit;
            default:
                this.result.success("dismissed");
                return unit;
        }
    }
}
