/*
 * Keeps a process-wide registry in one static map from event name to a listener list; adding,
 * removing and dispatching all lock that map, so listeners also run while it is held.
 */
package com.velnolix.ecy_main.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZEventCenter {
    private static Map<String, List<ZEventFun>> listenerMaps = new HashMap<>();

    public static void AddEventListener(String name, ZEventFun fun){
        synchronized (listenerMaps){
            if(!listenerMaps.containsKey(name)){
                List<ZEventFun> list = new ArrayList<>();
                list.add(fun);
                listenerMaps.put(name,list);
            }else {
                // The same listener may be added twice under one name and then runs twice per
                // dispatch; RemoveEventListener drops only one of the copies.
                listenerMaps.get(name).add(fun);
            }
        }
    }

    public static void RemoveEventListener(String name, ZEventFun fun){
        synchronized (listenerMaps){
            if(listenerMaps.containsKey(name) && listenerMaps.get(name).contains(fun)){
                listenerMaps.get(name).remove(fun);
            }
        }
    }

    public static void DispatchEvent(ZEvent evt){
        synchronized (listenerMaps){
            List<ZEventFun> funList =listenerMaps.get(evt.name);
            if(funList != null){
                // Walks from the end, so the most recently added listener runs first, and one that
                // removes itself inside its callback does not shift the indexes still to visit.
                for(int i = funList.size() -1; i >=0; --i){
                    ZEventFun fun = funList.get(i);
                    if(fun !=null){
                        fun.OnEventCall(evt);
                    }
                }
            }
        }
    }


}
