/*
 * Process-wide registry of opened activities held through weak references, so registering an
 * activity does not keep it alive after the system releases it. push adds an entry. finishActivity
 * finishes every live activity whose class matches exactly, and drops references that were already
 * cleared as it walks the stack. Nothing else here removes entries.
 */
package com.dalsaria.update;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * <p>应用内打开的Activity队列管理
 */
public class ActivityStack {

    //    Activity栈
    private Stack<WeakReference<Activity>> activities;
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static ActivityStack instance;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

     /**
     * 将activity入栈
     * @param activity
     */
    public void push(Activity activity) {
        try {
            // The stack is created on the first push, so finishActivity before any push finds null
            // and does nothing.
            if (activities == null){
                activities = new Stack<>();
            }
            activities.add(new WeakReference<>(activity));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 关闭指定界面
     * @param cls
     */
    public void finishActivity(Class<?> cls){
        try {
            if (activities!=null){
                Iterator<WeakReference<Activity>> iterator = activities.iterator();
                while (iterator.hasNext()){
                    Activity activity = iterator.next().get();
                    if (activity == null) {
                        iterator.remove();
                        continue;
                    }
                    // Exact class match only, so a subclass of cls is not finished. The entry is
                    // removed through the iterator before finish() is called.
                    if (activity.getClass().equals(cls)){
                        iterator.remove();
                        activity.finish();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
