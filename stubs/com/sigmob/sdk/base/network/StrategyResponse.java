// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.network.StrategyResponse: the settings a
// strategy reply carries; 0 keeps the controller's own concurrency and per-strategy timeout.
package com.sigmob.sdk.base.network;

public class StrategyResponse {
    public int concurrentCount;
    public int loadTimeoutSeconds;
}
