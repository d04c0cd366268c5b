/*
 * Holds one process-wide instance that owns a Liaison and a concurrent key-value map, and exposes
 * static shortcuts over it. Application.initialize must run first, because every other static
 * method reaches the instance through getInstance, which throws until then. Events go from
 * raiseEvent or raiseSyncEvent into the Liaison's event bus. Handler classes are bound to event
 * codes through the Liaison's handler mapping, and views are added to its view manager.
 */
package com.tortaro.azelf.core;

import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.filter.EventFilters;
import com.tortaro.azelf.model.IModel;
import com.tortaro.azelf.model.ModelManager;
import com.tortaro.azelf.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The {@link Application} class is responsible for:
 * <ul>
 *     <li>Managing and providing references to the item managers (viewManager, modelManager)</li>
 *     <li>Managing the event flow (by setting up the {@link Liaison})</li>
 *     <li>Convenience methods for basic event flow actions like raising events, registering event handlers, etc</li>
 *     <li>Any static, globally accessible items (providing thread-safe get/set mutators)</li>
 * </ul>
 *
 * It is a singleton, and is not instantiated until {@link Application#initialize(ApplicationData)} is called.
 */
public final class Application {

    /**
     * The nested holder delays creating the instance until INSTANCE is first read, and the JVM's
     * class initialization guards that creation.
     */
    private static final class InstanceHolder {
        private static final Application INSTANCE = new Application();
    }

    private Liaison liaison;

    private Map<String, Object> map;

    private boolean isInstantiated = false;

    private Application() {
    }

    /**
     * Only the first call builds the Liaison and the map. Later calls leave the existing ones in
     * place, even when given different ApplicationData.
     */
    private void initApplication(ApplicationData applicationData){
        if(!isInstantiated){
            liaison = new Liaison(applicationData);
            map = new ConcurrentHashMap<>();
            isInstantiated = true;
        }
    }

    public static void initialize(ApplicationData applicationData){
        InstanceHolder.INSTANCE.initApplication(applicationData);
    }

    public static void set(String key, Object o){
        getInstance().map.put(key, o);
    }

    public static Object get(String key){
        return getInstance().map.get(key);
    }

    /**
     * Replaces the Liaison outright, so the bus, managers and mappings returned after this call
     * come from the new Liaison.
     */
    public static void setLiaison(Liaison liaison){
        getInstance().liaison = liaison;
    }

    public static Liaison getLiaison(){
        return getInstance().liaison;
    }

    public static ModelManager getModelManager(){
        return getLiaison().getModelManager();
    }

    public static Application getInstance(){
        Application application = InstanceHolder.INSTANCE;
        // This check is needed because INSTANCE exists as soon as the holder loads, while its
        // liaison and map stay null until initApplication runs.
        if(!application.isInstantiated()){
            throw new RuntimeException("Azelf Application not instantiated yet. Please call Application.initialize() first");
        }
        return application;
    }

    public static IEventBus getEventBus(){
        return getLiaison().getEventBus();
    }

    public static void raiseEvent(IEvent iEvent, boolean cancelOld){
        // Cancellation goes to the bus first, with a filter matching the new event's code, so
        // events with that code still in the bus are cancelled before this one is raised.
        if(cancelOld){
            getEventBus().cancelEvent(EventFilters.eventCode(iEvent.getEventCode()));
        }
        // Overwrites any flag the caller set; raiseSyncEvent sets it to true instead.
        iEvent.setSynchronous(false);
        getEventBus().raiseEvent(iEvent);
    }

    public static void raiseEvent(IEvent iEvent){
        raiseEvent(iEvent, false);
    }

    public static void raiseSyncEvent(IEvent iEvent){
        iEvent.setSynchronous(true);
        getEventBus().raiseEvent(iEvent);
    }
    public static void cancelEvent(IEventCode iEventCode){
        getEventBus().cancelEvent(EventFilters.eventCode(iEventCode));
    }

    public static void registerHandler(IEventCode iEventCode, Class<? extends IEventHandler> iEventHandlerClass){
        getLiaison().addEventHandlerMapping(EventFilters.eventCode(iEventCode), iEventHandlerClass);
    }

    public static void removeHandler(IEventCode iEventCode, Class<? extends IEventHandler> iEventHandlerClass){
        getLiaison().removeEventHandlerMapping(EventFilters.eventCode(iEventCode), iEventHandlerClass);
    }

    public static void registerView(View view){
        getLiaison().getViewManager().addView(view);
    }

    public static void registerView(String viewId, Object component) {
        getLiaison().getViewManager().addView(viewId, component);
    }

    public static void registerView(Class<? extends IModel> cls, Object component) {
        // The view id comes from Class.toString, so for a class com.x.Foo the id is "class
        // com.x.Foo", not the bare class name.
        registerView(cls.toString(), component);
    }

    public static void registerView(String viewId, Object component, View parentView) {
        getLiaison().getViewManager().addView(viewId, component, parentView);
    }

    private boolean isInstantiated(){
        return isInstantiated;
    }

}
