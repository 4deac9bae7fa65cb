package com.calrevel.options;

/**
 * Options of a native manager: adds how many ads one load asks for (1 unless set).
 */
public class GenericNativeAdManagerOptions extends GenericOptions {

    private final int adNum;

    protected GenericNativeAdManagerOptions(Builder<?, ?> builder) {
        super(builder);
        adNum = builder.adNum;
    }

    public int getAdNum() {
        return adNum;
    }

    public abstract static class Builder<T extends GenericNativeAdManagerOptions, B extends Builder<T, B>>
            extends GenericOptions.Builder<T, B> {
        private int adNum = 1;

        @SuppressWarnings("unchecked")
        public B setAdNum(int adNum) {
            this.adNum = adNum;
            return (B) this;
        }
    }
}
