package com.ixsario.daieducation.weight;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    public void setPullLabel(CharSequence pullLabel);
    
    public void setRefreshingLabel(CharSequence refreshingLabel);
    
    public void setReleaseLabel(CharSequence releaseLabel);
    
    public void setLastUpdatedLabel(CharSequence label);
    
    /**
     * Set the drawable used in the loading layout.
     * 
     * @param imageDrawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable imageDrawable);
    
    /**
     * Sets the Typeface for the labels.
     * 
     * @param tf - Typeface to display
     */
    public void setTextTypeface(Typeface tf);

}
