// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.network.StrategyRequester and the strategy
// service it asks: every placement is served by the Sigmob network alone, so the answer, given at
// once, is a one-entry list naming "sigmob" for the placement id.
package com.sigmob.sdk.base.network;

import com.sigmob.sdk.base.models.ADStrategy;

import java.util.ArrayList;
import java.util.List;

public class StrategyRequester {
    public static void request(String url, int adType, String placementId, String userId, StrategyResponseListener listener) {
        List<ADStrategy> strategies = new ArrayList<>();
        strategies.add(new ADStrategy("sigmob", placementId, adType));
        listener.onSuccess(strategies, new StrategyResponse(), placementId);
    }
}
