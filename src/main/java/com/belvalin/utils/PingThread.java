/*
 * Runs a single doPing of the given ServerPinger on its own thread; startInBackground uses it.
 */
package com.belvalin.utils;

class PingThread extends Thread{
    
    final ServerPinger pinger;
    
    
    
    PingThread(final ServerPinger pinger){
        this.pinger = pinger;
    }
    
    
    
    
    @Override
    public void run() {
        pinger.doPing();
    }

}
