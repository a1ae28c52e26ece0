/*
 * Builds objects, calls methods, reads static fields, looks up enum constants and implements
 * interfaces from names given as strings, using Java reflection and Commons Lang helpers. Lookup
 * and call failures return null instead of throwing; create and both call methods log their
 * failures, while field and enumVal stay silent. implementInterface hands every call on its proxy
 * to a ReflectionMethodHandler.
 */
package com.evrorex.ui.helper;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

public class ReflectionFactory{

	public static Object create(String className, Object... params){
		Object o = null;
		
		try{
			Class<?> c = Class.forName(className);
			
    		Class<?>[] paramClass = new Class<?>[params.length];
    		for(int i = 0; i < params.length; i++){
    			// A null argument has no runtime class to match on, so create returns null without
    			// logging.
    			if(params[i] == null) return o;
    			paramClass[i] = params[i].getClass();
    		}
			
    		// Matching uses the arguments' runtime classes and accepts constructors whose
    		// parameters are assignable from them.
    		Constructor<?> ctor = ConstructorUtils.getMatchingAccessibleConstructor(c, paramClass);
    		o = ctor.newInstance(params);
		} catch (Exception ex){
    		// Any failure, including a missing class or no matching constructor, is logged with
    		// the class name, and null is returned.
    		Log.e("ReflectionFactory", className + ": " + ex.getMessage());
		}
		
    	return o;
	}

	public static Object call(Object instance, String method, Object... params){
		Object o = null;
		
		try{
			Class<?> c = instance.getClass();
			
    		Class<?>[] paramClass = new Class<?>[params.length];
    		for(int i = 0; i < params.length; i++){
    			if(params[i] == null) return o;
    			paramClass[i] = params[i].getClass();
    		}
    		
    		Method m = MethodUtils.getMatchingAccessibleMethod(c, method, paramClass);
    		
    		o = m.invoke(instance, params);
		} catch (Exception ex){
    		Log.e("ReflectionFactory", instance.getClass() + "." + method + ": " + ex.getMessage());
		}
		
    	return o;
	}
	/**
	 * The caller names the parameter type, so a null argument or one declared by a supertype or
	 * interface can still be matched.
	 */
	public static Object call(Object instance, String method, Class<?> klass, Object param){
		Object o = null;
		
		try{
			Class<?> c = instance.getClass();
			
    		Class<?>[] paramClass = new Class<?>[]{ klass };
    		Method m = MethodUtils.getMatchingAccessibleMethod(c, method, paramClass);
    		
    		o = m.invoke(instance, klass.cast(param));
		} catch (Exception ex){
    		Log.e("ReflectionFactory", instance.getClass() + "." + method + ": " + ex.getMessage());
		}
		
    	return o;
	}	
	public static Object field(String className, String fieldName){
		Object o = null;
		
		try{
			Class<?> c = Class.forName(className);
			// Only static fields are read; any failure returns null without logging.
			o = FieldUtils.readStaticField(c, fieldName);
		} catch (Exception ex){}
		
    	return o;
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object enumVal(String className, String enumValue){
		Enum e = null;
		try{
	        Class<?> c = Class.forName(className);
	        Class ce = (Class<? extends Enum>) c;
	        // EnumUtils returns null when no constant has that name.
	        e = EnumUtils.getEnum(ce, enumValue);
		} catch (Exception ex){}
		
		return e;
	}
    public static Object implementInterface(String interfaceName, final ReflectionMethodHandler mh) {
    	Class<?> intf = null;
		try {
			intf = Class.forName(interfaceName);
		} catch (ClassNotFoundException e) {}
		
		// Returns null if the interface cannot be found; every call on the proxy, including
		// equals, hashCode and toString, goes to the handler, or returns null when no handler is
		// given.
		return (intf == null) ? null : Proxy.newProxyInstance(intf.getClassLoader(), new Class[] {intf}, new InvocationHandler() {
            public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
            	return mh != null ? mh.handle(proxy, method, args) : null;
            }
        });
    }	
}
