package com.fenmenia;

/**
 * One slider image, by its address.
 */
public class SliderUtils {
    /**
     * Null until setSliderImageUrl is called.
     */
    String sliderImageUrl;

    public String getSliderImageUrl() {
        return sliderImageUrl;
    }

    public void setSliderImageUrl(String sliderImageUrl) {
        this.sliderImageUrl = sliderImageUrl;
    }
}
