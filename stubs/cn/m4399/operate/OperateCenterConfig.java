/*
 * Stand-in for the game platform SDK's configuration (the real SDK is a sign-in and billing service, not rebuilt here).
 * It keeps only the context: the stand-in has no use for the other settings.
 */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
    public enum PopLogoStyle {POPLOGOSTYLE_FOUR}

    public enum PopWinPosition {POS_LEFT}

    final Context context;

    OperateCenterConfig(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            return this;
        }

        public Builder setGameKey(String gameKey) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle popLogoStyle) {
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition popWinPosition) {
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            return this;
        }

        public OperateCenterConfig build() {
            return new OperateCenterConfig(context);
        }
    }
}
