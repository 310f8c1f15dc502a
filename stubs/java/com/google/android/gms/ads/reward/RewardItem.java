// Stand-in for the reward granted by a rewarded video ad (ad service, not rebuilt).
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
