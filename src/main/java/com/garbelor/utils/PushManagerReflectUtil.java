/*
 * Calls into a push manager class that is looked up by name at runtime, so the app compiles and
 * runs without it. getInstance loads the class, calls its static no-argument "get" method and
 * passes the class and result to a listener. The two public methods supply listeners that find and
 * invoke an instance method on that result. Failures are printed to standard output and never
 * thrown to callers.
 */
package com.garbelor.utils;

import android.content.Context;

import java.lang.reflect.Method;

public class PushManagerReflectUtil
{

    private static void getInstance(InstanceListener listener)
    {
        try
        {
            Class<?> cls = Class.forName("com.dalsaria.msg.push.manager.DBPushManager");

            // getDeclaredMethod sees only methods declared on this class itself, and invoke(null)
            // works only if "get" is static.
            Method getMethod = cls.getDeclaredMethod("get");
            getMethod.setAccessible(true);
            if (listener != null)
                listener.onInstance(cls, getMethod.invoke(null));

        }
        catch (ClassNotFoundException e)
        {
            // A missing class and any reflection failure end here, so the listener is never
            // called.
            System.out.println(e.toString());
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    public static void invokeOnApplicationCreate(final Context context,final boolean isDebug){
        PushManagerReflectUtil.getInstance(new InstanceListener()
        {
            @Override
            public void onInstance(Class<?> cls, Object instance)
            {
                // If "get" returned null, nothing is invoked.
                if (instance != null){
                    try{
                        // The lookup needs exact parameter types, Context and primitive boolean,
                        // to match the declared signature.
                        Method setPushProvider = cls.getDeclaredMethod("onApplicationCreate", Context.class, boolean.class);
                        setPushProvider.setAccessible(true);
                        setPushProvider.invoke(instance, context, isDebug);
                    }catch (Exception e){
                        System.out.println(e.toString());
                    }
                }
            }
        });
    }

    public static void invokeOnActivityStart(final Context context){
        PushManagerReflectUtil.getInstance(new InstanceListener()
        {
            @Override
            public void onInstance(Class<?> cls, Object instance)
            {
                if (instance != null){
                    try{
                        Method setPushProvider = cls.getDeclaredMethod("onActivityStart", Context.class);
                        setPushProvider.setAccessible(true);
                        setPushProvider.invoke(instance, context);
                    }catch (Exception e){
                        System.out.println(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Callback that receives the loaded class and the object returned by its "get" method.
     */
    private interface InstanceListener
    {
        void onInstance(Class<?> cls, Object instance);
    }

}
