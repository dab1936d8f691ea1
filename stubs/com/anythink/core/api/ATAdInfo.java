// Stand-in for the AnyThink ad SDK's ad info: the placement of the ad shown.
package com.anythink.core.api;

public final class ATAdInfo {
    public final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }
}
