// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.network.StrategyResponseListener: a placement's
// strategy list, or the error code (as the Error's message) of a failed strategy request.
package com.sigmob.sdk.base.network;

import com.sigmob.sdk.base.models.ADStrategy;

import java.util.List;

public interface StrategyResponseListener {
    void onSuccess(List<ADStrategy> strategies, StrategyResponse response, String placementId);

    void onErrorResponse(String placementId, int adType, Error error);
}
