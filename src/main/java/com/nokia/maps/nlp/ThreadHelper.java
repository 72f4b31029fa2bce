package com.nokia.maps.nlp;

/** The class encapsulates utility methods for NLP threads to construct them
 */
public class ThreadHelper
{
    /** Starts a new detached thread
     * 
     * @param runnable - object whose method {@code run} is to be called  
     * @return {@link Thread}, being started thread
     */
    static Thread startThread(final Runnable runnable) 
    {
        return startThread(runnable, null);
    }
    
    /** Starts a new detached and named thread
     * 
     * @param runnable - object whose method {@code run} is to be called
     * @param name - {@link String}, name of thread
     * @return {@link Thread}, being started thread
     */
    static Thread startThread(final Runnable runnable, final String name)
    {
        // Without an explicit priority, NLP threads run at the lowest priority.
        return startThread(runnable, name, Thread.MIN_PRIORITY);
    }
    
    /** Starts a new detached, named and prioritized thread
     * 
     * @param runnable - object whose method {@code run} is to be called
     * @param name - {@link String}, name of thread
     * @param priority - the new thread's priority
     * @return {@link Thread}, being started thread
     */
    static Thread startThread(final Runnable runnable, final String name, final int priority)
    {
        // Threads are started unnamed-safe: a null or empty name falls back to "nlp_thread".
        final Thread thread = new Thread(runnable);
        final String threadName = name == null || name.isEmpty() ? "nlp_thread" : name;
        thread.setName(threadName);
        thread.setPriority(priority);
        thread.start();
        
        return thread;
    }

}
