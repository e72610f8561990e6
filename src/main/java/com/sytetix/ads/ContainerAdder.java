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

    ContainerAdder(AdContainerThread adcontainerthread, DefaultAdContainer baseadcontainer)
    {
        adContainerThread = adcontainerthread;
        container = baseadcontainer;
    }

    private final DefaultAdContainer container;
    private AdContainerThread adContainerThread;
}
