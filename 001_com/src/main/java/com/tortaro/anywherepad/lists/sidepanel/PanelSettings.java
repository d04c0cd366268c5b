/*
 * Pairs a side panel mode with its in-place state, which is what switching the tab needs. The copy
 * constructor, copy and clone each build a new object that holds the same mode and state
 * references.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import java.io.Serializable;

/**
 * This holds the information needed to change the side panel tab.
 */
public class PanelSettings implements Serializable, Cloneable {

    private static final long serialVersionUID = -1080911012186660787L;

    private PanelMode tab;
    private PanelState state;
    
    public PanelSettings(PanelMode tab, PanelState state) {
        this.tab = tab;
        this.state = state;
    }
    
    public PanelSettings(PanelSettings settings) {
        this.tab = settings.tab;
        this.state = settings.state;
    }
    
    public PanelMode getTab() {
        return tab;
    }
    
    public void setTab(PanelMode tab) {
        this.tab = tab;
    }
    
    public PanelState getState(){
    	return state;
    }
    
    public void setState(PanelState state){
    	this.state = state;
    }
    
    protected PanelSettings copy() {
        return new PanelSettings(tab, state);
    }
    
    /**
     * Returns copy() instead of calling super.clone(), so no CloneNotSupportedException path
     * exists and an overriding copy decides the result.
     */
    @Override
    protected Object clone() {
        return copy();
    }
}
