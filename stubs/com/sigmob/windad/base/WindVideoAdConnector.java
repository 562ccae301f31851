// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.base.WindVideoAdConnector: what a video
// adapter reports, per strategy, about its loads and plays.
package com.sigmob.windad.base;

import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;

public interface WindVideoAdConnector {
    void adapterDidPreLoadSuccessRewardVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy);

    void adapterDidPreLoadFailRewardVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy);

    void adapterDidLoadAdSuccessRewardVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy);

    void adapterDidFailToLoadRewardVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, ADStrategy strategy);

    void adapterDidStartPlayingRewardVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy);

    void adapterDidPlayEndRewardVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy);

    void adapterDidFailToPlayingRewardVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, ADStrategy strategy);

    void adapterDidAdClick(WindVideoAdAdapter adapter, ADStrategy strategy);

    void adapterDidPlayCompleteRewardVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy);

    void adapterDidCloseRewardVideoAd(WindVideoAdAdapter adapter, boolean rewardValid, ADStrategy strategy);
}
