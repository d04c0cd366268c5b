/*
 * Carries the five executor services that Liaison hands to its event processors, one each for
 * logic, UI, database, network and error handling. The constructor fills every slot with a fixed
 * thread pool. The Builder starts from such an instance and swaps individual pools before build
 * returns it.
 */
package com.tortaro.azelf.core.application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApplicationData {

    /**
     * The Builder wraps one ApplicationData made in its own constructor. build returns that same
     * object each time, so setters called after build still change it.
     */
    public static class Builder{
        private ApplicationData applicationData;

        public Builder(){
            applicationData = new ApplicationData();
        }

        /**
         * Each setter replaces only its own pool; pools that are not set keep the defaults from
         * the ApplicationData constructor.
         */
        public Builder setLogicHandlerExecutorService(ExecutorService executorService){
           applicationData.logicEventHandlerExecutorService = executorService;
           return this;
        }

        public Builder setUiHandlerExecutorService(ExecutorService executorService){
            applicationData.uiEventHandlerExecutorService = executorService;
            return this;
        }

        public Builder setDatabaseHandlerExecutorService(ExecutorService executorService){
            applicationData.databaseEventHandlerExecutorService = executorService;
            return this;
        }

        public Builder setNetworkHandlerExecutorService(ExecutorService executorService){
            applicationData.networkEventHandlerExecutorService = executorService;
            return this;
        }

        public Builder setErrorHandlerExecutorService(ExecutorService executorService){
            applicationData.errorEventHandlerExecutorService = executorService;
            return this;
        }

        public ApplicationData build(){
            return applicationData;
        }
    }

    private ExecutorService logicEventHandlerExecutorService;
    private ExecutorService uiEventHandlerExecutorService;
    private ExecutorService databaseEventHandlerExecutorService;
    private ExecutorService networkEventHandlerExecutorService;
    private ExecutorService errorEventHandlerExecutorService;

    public ApplicationData(){
        // Default sizes: up to four logic tasks run at once and two network tasks, while the UI,
        // database and error pools each run one task at a time.
        logicEventHandlerExecutorService = Executors.newFixedThreadPool(4);
        uiEventHandlerExecutorService = Executors.newFixedThreadPool(1);
        databaseEventHandlerExecutorService = Executors.newFixedThreadPool(1);
        networkEventHandlerExecutorService = Executors.newFixedThreadPool(2);
        errorEventHandlerExecutorService = Executors.newFixedThreadPool(1);
    }

    public ExecutorService getLogicEventHandlerExecutorService() {
        return logicEventHandlerExecutorService;
    }

    public ExecutorService getUiEventHandlerExecutorService() {
        return uiEventHandlerExecutorService;
    }

    public ExecutorService getDatabaseEventHandlerExecutorService() {
        return databaseEventHandlerExecutorService;
    }

    public ExecutorService getNetworkEventHandlerExecutorService() {
        return networkEventHandlerExecutorService;
    }

    public ExecutorService getErrorEventHandlerExecutorService() {
        return errorEventHandlerExecutorService;
    }
}
