package com.sollario.reader_sdk.component.object.config;

/**
 * How one menu row looks. A fontSize of -1 means unset.
 */
public class PSConfigItemState {

    public int backgroundColor;
    public int textColor;
    public float fontSize = -1;
    public String label;
    public String font;
    public String mTextAlignment;
    public String url;
}
