package com.evrorex.lanrodex;

import com.lanrodex.service.VxClientProxy;
import com.lanrodex.service.vx_message_base_t;

public class SLLanrodexMessageQueue 
{	
	/**
	 * Must hold the class monitor to call notify; wakes one thread blocked in get_next_message.
	 */
	static public synchronized void handle_notification() 
	{
		SLLanrodexMessageQueue.class.notify();
	}
	
	/*
	 * Grabs the next message from the queue.  If
	 * there are no messages, this method will block
	 */
	static public synchronized vx_message_base_t get_next_message() 
	{    	
		vx_message_base_t message = null;
		boolean go = true;
		// Loops because a wakeup does not guarantee a message; it retries the non-blocking fetch
		// until one arrives.
		while(go) {
			go = false;
	    	/*
	    	 * Pulls next available message from the queue, returns null if 
	    	 * there isn't one.
	    	 */
			message = VxClientProxy.get_next_message_no_wait();
	    	if (message == null) {
				try {
					/*
					 * No messages available, so wait for the message queue 
					 * handler to notify us.
					 */
		    		SLLanrodexMessageQueue.class.wait();
		    		go = true;
				} catch (InterruptedException e) {
					// On interrupt the loop ends and null is returned, so callers must handle a
					// null message.
					message = null;
				}
	    	} 
		}
		return message;
	}
}
