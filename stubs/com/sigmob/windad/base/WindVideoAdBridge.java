// Stand-in for the Sigmob WindAd SDK's com.sigmob.windad.base.WindVideoAdBridge: the connector an
// adapter is given; it forwards every adapter report to the load or show listener (the request
// controller), dropping the adapter argument.
package com.sigmob.windad.base;

import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;

import java.util.Map;

public class WindVideoAdBridge implements WindVideoAdConnector {

    public interface WindVideoAdBridgeInitListener {
        void adapterDidInitSuccessVideoAdWithStrategy(ADStrategy strategy);

        void adapterDidInitFailVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error);
    }

    public interface WindVideoAdBridgeLoadListener {
        void adapterDidRreLoadSuccessRewardVideoAdWithStrategy(ADStrategy strategy);

        void adapterDidRreLoadFailRewardVideoAdWithStrategy(ADStrategy strategy);

        void adapterDidLoadAdSuccessRewardVideoAd(ADStrategy strategy);

        void adapterDidFailToLoadRewardVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error);
    }

    public interface WindVideoAdBridgeShowListener {
        void adapterDidStartPlayingRewardVideoAdWithStrategy(ADStrategy strategy);

        void adapterDidPlayEndRewardVideoAdWithStrategy(ADStrategy strategy);

        void adapterDidFailToPlayingRewardVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error);

        void adapterDidAdClickWithStrategy(ADStrategy strategy);

        void adapterDidPlayCompleteRewardVideoAdWithStrategy(ADStrategy strategy);

        void adapterDidCloseRewardVideoAdWithStrategy(ADStrategy strategy, boolean rewardValid);
    }

    private WindVideoAdBridgeInitListener initListener;
    private WindVideoAdBridgeLoadListener loadListener;
    private WindVideoAdBridgeShowListener showListener;
    private Map<String, Object> options;

    public static WindVideoAdBridge Bridge() {
        return new WindVideoAdBridge();
    }

    public void setAdBridgeInitListener(WindVideoAdBridgeInitListener initListener) {
        this.initListener = initListener;
    }

    public void setAdBridgeLoadListener(WindVideoAdBridgeLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setAdBridgeShowListener(WindVideoAdBridgeShowListener showListener) {
        this.showListener = showListener;
    }

    public void setOptions(Map<String, Object> options) {
        this.options = options;
    }

    @Override
    public void adapterDidPreLoadSuccessRewardVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        if (loadListener != null) loadListener.adapterDidRreLoadSuccessRewardVideoAdWithStrategy(strategy);
    }

    @Override
    public void adapterDidPreLoadFailRewardVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        if (loadListener != null) loadListener.adapterDidRreLoadFailRewardVideoAdWithStrategy(strategy);
    }

    @Override
    public void adapterDidLoadAdSuccessRewardVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        if (loadListener != null) loadListener.adapterDidLoadAdSuccessRewardVideoAd(strategy);
    }

    @Override
    public void adapterDidFailToLoadRewardVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, ADStrategy strategy) {
        if (loadListener != null) loadListener.adapterDidFailToLoadRewardVideoAdWithStrategy(strategy, error);
    }

    @Override
    public void adapterDidStartPlayingRewardVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        if (showListener != null) showListener.adapterDidStartPlayingRewardVideoAdWithStrategy(strategy);
    }

    @Override
    public void adapterDidPlayEndRewardVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        if (showListener != null) showListener.adapterDidPlayEndRewardVideoAdWithStrategy(strategy);
    }

    @Override
    public void adapterDidFailToPlayingRewardVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, ADStrategy strategy) {
        if (showListener != null) showListener.adapterDidFailToPlayingRewardVideoAdWithStrategy(strategy, error);
    }

    @Override
    public void adapterDidAdClick(WindVideoAdAdapter adapter, ADStrategy strategy) {
        if (showListener != null) showListener.adapterDidAdClickWithStrategy(strategy);
    }

    @Override
    public void adapterDidPlayCompleteRewardVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        if (showListener != null) showListener.adapterDidPlayCompleteRewardVideoAdWithStrategy(strategy);
    }

    @Override
    public void adapterDidCloseRewardVideoAd(WindVideoAdAdapter adapter, boolean rewardValid, ADStrategy strategy) {
        if (showListener != null) showListener.adapterDidCloseRewardVideoAdWithStrategy(strategy, rewardValid);
    }
}
