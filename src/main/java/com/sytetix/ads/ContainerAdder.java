/*
 * Runnable that attaches a prepared DefaultDefaultAdContainer to the adView of the given
 * AdContainerThread, silently swallowing any exception that addView throws.
 */
package com.sytetix.ads;

final class ContainerAdder implements Runnable
{

    public final void run()
    {
        try
        {
            adContainerThread.adView.addView(container);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    ContainerAdder(AdContainerThread adContainerThread, DefaultAdContainer adContainer)
    {
        this.adContainerThread = adContainerThread;
        container = adContainer;
    }

    private final DefaultAdContainer container;
    private AdContainerThread adContainerThread;
}
