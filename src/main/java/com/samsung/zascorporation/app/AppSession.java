/*
 * Records when a session opened and closed, in epoch milliseconds. The close time equals the open
 * time until finishAppSession runs, so an unfinished session measures zero length.
 */
package com.samsung.zascorporation.app;

class AppSession {
    long applicationOpenTime,applicationCloseTime;

    public AppSession() {
        applicationOpenTime= System.currentTimeMillis();
        applicationCloseTime=applicationOpenTime;
    }

    public void finishAppSession(){
        applicationCloseTime=System.currentTimeMillis();
    }

    public long getApplicationCloseTime() {
        return applicationCloseTime;
    }

    public long getApplicationOpenTime() {
        return applicationOpenTime;
    }
}
