// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.models.AdStatus: the states of one placement's
// ad, from none through loading and ready to playing, clicked and closed.
package com.sigmob.sdk.base.models;

public enum AdStatus {
    AdStatusNone,
    AdStatusLoading,
    AdStatusReady,
    AdStatusPlaying,
    AdStatusClick,
    AdStatusClose
}
