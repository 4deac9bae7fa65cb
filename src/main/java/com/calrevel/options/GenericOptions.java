package com.calrevel.options;

/**
 * Ad unit id and on/off switch of one network and format.
 */
public class GenericOptions {

    private final String adUnitId;
    private final boolean enabled;

    protected GenericOptions(Builder<?, ?> builder) {
        adUnitId = builder.adUnitId;
        enabled = builder.enabled;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Self-typed, so the setters return the concrete builder. A channel is enabled unless
     * setEnabled(false) is called.
     */
    public abstract static class Builder<T extends GenericOptions, B extends Builder<T, B>> {
        private String adUnitId;
        private boolean enabled = true;

        @SuppressWarnings("unchecked")
        public B setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setEnabled(boolean enabled) {
            this.enabled = enabled;
            return (B) this;
        }

        public abstract T build();
    }
}
