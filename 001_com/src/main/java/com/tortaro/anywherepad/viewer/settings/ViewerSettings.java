/*
 * Holds the viewer's per-session display and annotation tool settings: zoom level and mode,
 * auto-fit, offset, colours, and the freehand pen, eraser size, text style, laser and freehand
 * highlighter settings. The public constructor seeds these from user preferences and system
 * parameters. Several setters dispatch an event with the old and new values through BaseState, and
 * only when the value actually changes. The size, opacity and freehand highlighter colour setters
 * write straight to the nested setting objects without any event. copy and clone build a new
 * instance whose nested setting objects are copied.
 */
package com.tortaro.anywherepad.viewer.settings;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.zoom.ZoomMode;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.components.annotation.tools.freehand.highlighter.FreehandHighlighterSettingData;
import com.tortaro.anywherepad.ui.laserpointer.setting.LaserPointerSetting;
import com.tortaro.anywherepad.ui.laserpointer.setting.LaserSettingData;
import com.tortaro.anywherepad.ui.textbox.TextStyle;
import com.tortaro.anywherepad.ui.freehand2.FreehandSettingData;
import com.tortaro.anywherepad.ui.tools.size.SizeModel;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.BaseState;
import com.tortaro.pad.page.ref.PageRefItem;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Color;

public class ViewerSettings extends BaseState implements Cloneable {
  private float zoomLevel;
  /**
   * Set only through setOffset; reapplyZoom sets it to the current zoom level.
   */
  private float offset;
  private ZoomMode zoomStatus;
  private boolean autoFit; // 画面サイズに合わせて表示する

  private Color colour;
  private HighlightColor highlighterColour;

  private PageRefItem laserPointer; 

  private final FreehandSettingData freehandPen;
  
  /**
   * Size model seeded from the eraser size preference.
   */
  private final SizeModel freehandSize;
  
  /**
   * Text style seeded from the text box colour and size preferences; the laser colour and size
   * accessors read and write it.
   */
  private final TextStyle highlighterSettings;

  private final LaserSettingData laserSetting;
  
  private final FreehandSettingData freehandHighlighter;

  /**
   * Used by copy: the nested setting objects are copied, the colours are shared by reference, the
   * session stays the same and the copy gets a null dispatcher.
   */
  private ViewerSettings(ViewerSettings source) {
    super(source.session, null);

    zoomLevel = source.zoomLevel;
    zoomStatus = source.zoomStatus;
    autoFit = source.autoFit;
    colour = source.colour;
    highlighterColour = source.highlighterColour;
    laserPointer = source.laserPointer.copyTyped();
    freehandPen = source.freehandPen.copy();
    freehandSize = source.freehandSize.copy();
    highlighterSettings = source.highlighterSettings.copy();
    
    laserSetting = source.laserSetting.copy();
    
    freehandHighlighter = source.freehandHighlighter.copy();
  }

  public ViewerSettings(DocumentViewerData session, EventDispatcher dispatcher) {
    super(session, dispatcher);
    zoomLevel = 1;
    zoomStatus = ZoomMode.NORMAL;
    autoFit = true;
    colour = HighlightColor.RED.getColor();
    laserPointer = new PageRefItem(dispatcher);
    
    // Green is passed to fromId as the fallback for the preference colour id.
    highlighterColour = HighlightColor.fromId(AppContext.getHighlightColor(), HighlightColor.GREEN);
    
    freehandPen = new FreehandSettingData();
    freehandPen.setColorChoice(HighlightColor.fromId(AppContext.getFreehandColor(), HighlightColor.RED));
    freehandPen.setSize(AppContext.getFreehandSize());
    freehandPen.setOpacity(AppContext.getFreehandOpacity());
    
    freehandSize = new SizeModel();
    freehandSize.setSize(AppContext.getEraserSize());
    
    highlighterSettings = new TextStyle();
    highlighterSettings.setColorHex(AppContext.getTextBoxColor());
    highlighterSettings.setFontSize(AppContext.getTextBoxSize());
    
    laserSetting = new LaserSettingData();
    laserSetting.setSetting(SysPar.ENABLE_LASER_POINTER.getValue());
    
    //freehand highlighter
    HighlightColor fhr = HighlightColor.fromId(SysPar.FREEHAND_HIGHLIGHTER_COLOUR.getInteger(), HighlightColor.RED);
    
    // System parameter defaults for the freehand highlighter, which user preferences may override
    // below.
    Float sz = SysPar.FREEHAND_HIGHLIGHTER_SIZE.getFloat();
    
    Integer opacity = SysPar.FREEHAND_HIGHLIGHTER_OPACITY.getInteger();
    
    // The opacity parameter is a percentage, so 40 becomes 0.4F; a missing parameter stays null.
    Float op = opacity == null ? null : opacity/100F;
    
    freehandHighlighter = new FreehandHighlighterSettingData(op, sz, fhr);
    
    // User preferences override the system defaults here. The colour id falls back to the system
    // colour, and size and opacity are applied only when the preference is set.
    freehandHighlighter.setColorChoice(HighlightColor.fromId(
        AppContext.getFreehandHighlighterColor(),  
        fhr));
    
    Float size = AppContext.getFreehandHighlighterSize();
    if(size  != null)
      freehandHighlighter.setSize(size);
    
    Float userOpacity = AppContext.getFreehandHighlighterOpacity();
    if(userOpacity != null)
      freehandHighlighter.setOpacity(userOpacity);
  }

  public float getZoomLevel() {
    return zoomLevel;
  }
  
  public void setZoomLevel(float value, boolean modified) {
    // Setting the same level does nothing. With modified false the level still changes but no
    // event fires, for example going from 1 to 1.5 silently.
    final float oldLevel = zoomLevel;
    
    if(oldLevel != value) {
      zoomLevel = value;
      
      if(modified) {
        dispatchEvent(200, Float.valueOf(oldLevel), Float.valueOf(zoomLevel));
        dispatchEvent(471, Boolean.valueOf(false), Boolean.valueOf(false));
      }
    }
  }

  public void setZoomStatus(ZoomMode type) {
    // Null is rejected before any state changes.
    if(type == null)
      throw new IllegalArgumentException("Viewer zoom status must not be null.");
    
    ZoomMode old = this.zoomStatus;
    // The new mode is stored before any event fires, so listeners already see it through
    // getZoomStatus.
    zoomStatus = type;
    
    // Events fire only when the fit-page or fit-width flag flips; a change between two modes with
    // the same flags dispatches nothing.
    boolean value = old.isFitPage();
    boolean newValue = zoomStatus.isFitPage();
    if(value != newValue) {
      dispatchEvent(202, Boolean.valueOf(value), Boolean.valueOf(newValue));
      // Entering fit page turns auto-fit on, and entering fit width below turns it off. Going
      // straight from a fit-page mode to a fit-width mode fires both events and leaves auto-fit
      // off, because the fit-width check runs second.
      if(newValue) {
        setAutoFit(true);
      }
    }
    
    value = old.isFitWidth();
    newValue = zoomStatus.isFitWidth();
    if(value != newValue) {
      dispatchEvent(203, Boolean.valueOf(value), Boolean.valueOf(newValue));
      if(newValue) {
        setAutoFit(false);
      }
    }
  }
  
  public ZoomMode getZoomStatus() {
    return zoomStatus;
  }

  public boolean isAutoFit() {
    return autoFit;
  }

  public void setAutoFit(boolean value) {
    final boolean old = autoFit;
    
    // The event fires only on an actual change, including calls that come from setZoomStatus.
    if(old != value) {
      autoFit = value;
      dispatchEvent(1030, Boolean.valueOf(old), Boolean.valueOf(autoFit));
    }
  }

  public Color getColour() {
    return colour;
  }

  public void setColour(Color value) {
    final Color old = colour;
    
    // Compared by reference, so a distinct Color object with equal values still counts as a change
    // and fires the event.
    if(old != value) {
      colour = value;
      dispatchEvent(204, old, colour);
    }
  }

  public HighlightColor getHighlighterColour() {
    return highlighterColour;
  }

  /** Sets the highlighter colour (setHighlighterColour). */
  public void setHighlightColour(HighlightColor colour) {
    setHighlighterColour(colour);
  }

  public void setHighlighterColour(HighlightColor colour) {
    HighlightColor old = highlighterColour;
    
    if(old != colour) {
      highlighterColour = colour;
      
      dispatchEvent(207, old, highlighterColour);
    }
  }
  
  public void setFreehandSize(Float value) {
    freehandSize.setSize(value);
  }
  
  /**
   * Reads the model seeded from the eraser size; getFreehandSizeValue reads the pen's own size.
   */
  public float getFreehandSize() {
    return freehandSize.getSize();
  }
  
  public float getFreehandSizeValue() {
    return freehandPen.getSize();
  }
  
  public void setFreehandSizeValue(Float value) {
    freehandPen.setSize(value);
  }
  
  public float getFreehandOpacity() {
    return freehandPen.getOpacity();
  }
  
  public void setFreehandOpacity(Float opacity) {
    freehandPen.setOpacity(opacity);
  }
  
  public HighlightColor getFreehandColor() {
    return freehandPen.getColorChoice();
  }
  
  public void setFreehandColor(HighlightColor hc) {
    HighlightColor old = freehandPen.getColorChoice();
    
    // Only a different colour choice updates the pen and fires the event.
    if(old != hc) {
      freehandPen.setColorChoice(hc);
      dispatchEvent(206, old, hc);
    }
  }
  
  public PageRefItem getFreehandPen() {
    return laserPointer;
  }
  
  public ViewerSettings copy() {
    return new ViewerSettings(this);
  }

  public float getOffset() {
    return offset;
  }

  public void setOffset(float offset) {
    this.offset = offset;
  }

  public void reapplyZoom() {
    // Copies the zoom level into the offset, so zoom 1.5 sets offset 1.5; resetBrush does only
    // this.
    setOffset(zoomLevel);
  }

  public void resetBrush() {
    reapplyZoom();
  }

  public Color getLaserColour() {
    return this.highlighterSettings.getColor();
  }

  public void setLaserColour(String color) {
    this.highlighterSettings.setColorHex(color);
  }
  
  public Float getLaserSize() {
    return this.highlighterSettings.getFontSize();
  }

  public void setLaserSize(Float value) {
    this.highlighterSettings.setFontSize(value);
  }

  public LaserPointerSetting getLaserPointer() {
    return laserSetting.getSetting();
  }
  
  public void setLaserPointer(String value) {
    LaserPointerSetting old = laserSetting.getSetting();
    
    // The code comparison ignores case, so a value that differs from the current code only in
    // letter case fires no event. The current setting must be non-null.
    if(!old.getCode().equalsIgnoreCase(value)) {
      laserSetting.setSetting(value);
      
      dispatchEvent(208, old,  laserSetting.getSetting());
    }
  }
  
  public float getFreehandHighlighterSize() {
    return freehandHighlighter.getSize();
  }
  
  public void setFreehandHighlighterSize(Float value) {
    freehandHighlighter.setSize(value);
  }
  
  public float getFreehandHighlighterOpacity() {
    return freehandHighlighter.getOpacity();
  }
  
  public void setFreehandHighlighterOpacity(Float opacity) {
    freehandHighlighter.setOpacity(opacity);
  }
  
  public HighlightColor getFreehandHighlighterColour() {
    return freehandHighlighter.getColorChoice();
  }
  
  public void setFreehandHighlighterColour(HighlightColor hc) {
    freehandHighlighter.setColorChoice(hc);
  }

  /**
   * Sets the freehand highlighter's colour from its colour id given as text, as the system
   * parameter holds it; an id that maps to no colour keeps the current one.
   */
  public void setFreehandHighlighterColour(String colourId) {
    // Integer.valueOf throws NumberFormatException for null or non-numeric text, before anything
    // is changed.
    setFreehandHighlighterColour(HighlightColor.fromId(Integer.valueOf(colourId), getFreehandHighlighterColour()));
  }

  /** The freehand highlighter's colour (getFreehandHighlighterColour). */
  public HighlightColor getFreehandHighlighter() {
    return getFreehandHighlighterColour();
  }

  @Override
  public Object clone() {
    return copy();
  }
}
