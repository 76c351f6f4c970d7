/*
 * Callback interface with two no-argument methods, onStep and passValue.
 */
package com.zenmelia.huimapatient.activity.sport;

public interface StepListener {
    
    public void onStep();
    
    public void passValue();
    
}
