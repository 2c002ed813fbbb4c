// Stand-in for the ad SDK's ad request (AdSlot): the ad code id and the reward (name, amount) that
// the rewarded video grants.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public final String codeId;
    public final String rewardName;
    public final int rewardAmount;

    private AdSlot(String codeId, String rewardName, int rewardAmount) {
        this.codeId = codeId;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public static class Builder {
        private String codeId;
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId, rewardName, rewardAmount);
        }
    }
}
