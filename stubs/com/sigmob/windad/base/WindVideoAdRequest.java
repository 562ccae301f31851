// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.base.WindVideoAdRequest: the older form of
// a rewarded video request, which the facade turns into a WindRewardAdRequest.
package com.sigmob.windad.base;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

public class WindVideoAdRequest extends WindAdRequest {
    public WindVideoAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
    }
}
